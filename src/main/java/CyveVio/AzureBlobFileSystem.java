/*
 * Maps path-style file operations onto a blob store. Each public method splits its path into a
 * container part and a name part with PathSplitter, selects the container through setRemotePath or
 * setContainer, and then calls the inherited blob and container operations. Directories exist only
 * as blob names ending in '/', so the directory methods append that slash and use it as a listing
 * prefix. Listings page through fetchBlobPage or fetchContainerPage until the marker is empty, and
 * the results are collected in getEntries. The prefix, delimiter and recursive settings a listing
 * changes are reset in finally blocks, so later calls start unfiltered.
 */
package CyveVio;

class AzureBlobFileSystem extends BaseFileSystem
{

    /**
     * This class only sets the flag: exists and removeDirectory raise it while they query or list,
     * and lower it afterwards.
     */
    public boolean listing = false;

    public AzureBlobFileSystem(Object owner, Object properties)
    {
        super(owner, properties);
    }

    /**
     * Reports whether a blob exists by asking for its info. A PkcsException from getItemInfo
     * counts as not found, and any other exception propagates.
     */
    private boolean exists(String blobName)
    {
        boolean found = false;
        listing = true;

        try
        {
            getItemInfo(blobName);
            found = true;
        }
        catch (PkcsException ex)
        {
        }

        listing = false;
        return found;
    }

    /**
     * Rejects an empty container part with code 604 before it becomes the current container for
     * the inherited blob calls.
     */
    private void setRemotePath(HeaderValue remotePath) {
        if (remotePath.length() == 0)
            throw new PkcsException(604, "RemotePath must be specified.");

        setContainer(remotePath.getValue());
    }

    public void createDirectory(String path)
    {
        HeaderValue currentPath = new HeaderValue();
        HeaderValue fileName = new HeaderValue();

        PathSplitter.split(path, currentPath, fileName, true);
        setRemotePath(currentPath);


        if (fileName.length() == 0)
            throw new PkcsException(604, "Invalid file name.");

        // The trailing slash marks the blob as a directory, so the name 'reports' becomes
        // 'reports/'.
        if (!fileName.endsWith("/"))
            fileName.append("/");

        putBlob(fileName.getValue(), 0, 0L);
    }

    public void removeFile(String path)
    {
        HeaderValue currentPath = new HeaderValue();
        HeaderValue fileName = new HeaderValue();

        PathSplitter.split(path, currentPath, fileName, true);
        setRemotePath(currentPath);

        if (fileName.length() == 0)
            throw new PkcsException(604, "Invalid file name.");

        removeBlob(fileName.getValue());
    }

    /**
     * With no container part, every container is listed page by page, and the method recurses once
     * per container with '/' plus its name, so the branch below handles each one. With a
     * container, all blobs under the optional name prefix are listed. Then either the whole
     * container is removed (deleteContainer set and no name given), or each listed blob is deleted
     * one by one.
     */
    public void deleteRecursive(String path, boolean deleteContainer)
    {
        HeaderValue container = new HeaderValue();
        HeaderValue fileName = new HeaderValue();

        PathSplitter.split(path, container, fileName, true);

        if (container.length() == 0)
        {
            // no container given: page through all containers
            do
            {
                fetchContainerPage();
            }
            while(lengthOf(getContainerMarker()) > 0);

            // Iterates over an array copy of the entries, taken before any recursive call runs.
            for (Object entry : getEntries().toArray())
                deleteRecursive("/" + ((FileEntry) entry).getName(), deleteContainer);
        }
        else
        {
            setContainer(container.getValue());
            setRecursive(true);

            if (!deleteContainer)
                setDelimiter("/");

            if (fileName.length() > 0)
            {
                // A name such as 'logs' becomes the prefix 'logs/', so only blobs inside that
                // directory match and a sibling such as 'logs2' does not.
                if (!fileName.endsWith("/"))
                    fileName.append("/");

                setPrefix(fileName.getValue());
            }

            try
            {
                do
                {
                    fetchBlobPage();
                }
                while(lengthOf(getBlobMarker()) > 0);
            }
            finally {
                setDelimiter("");
                setPrefix("");
                setRecursive(false);
            }

            // The container is removed only when no name was given; with a name, only the listed
            // blobs are deleted even if deleteContainer is set.
            if (deleteContainer && fileName.length() == 0)
                removeContainer();
            else
                for (int i = 0; i < getEntries().size(); i++)
                    deleteBlob(getEntries().get(i).getName(), 0);
        }
    }

    /**
     * With no name, this lists containers instead. Otherwise it lists blobs under 'name/' with the
     * '/' delimiter, paging until the blob marker is empty.
     */
    public void listFolder(String folder)
    {
        HeaderValue currentPath = new HeaderValue();
        HeaderValue name = new HeaderValue();

        PathSplitter.split(folder, currentPath, name, true);
        setRemotePath(currentPath);

        if(name.length() == 0)
            listContainers();
        else
        {
            if(!name.endsWith("/"))
                name.append("/");

            setDelimiter("/");
            setPrefix(name.getValue());

            try
            {
                do
                {
                    fetchBlobPage();
                }
                while(lengthOf(getBlobMarker()) > 0);
            }
            finally
            {
                setDelimiter("");
                setPrefix("");
            }
        }
    }

    /**
     * With no name, the whole container is removed. Otherwise every blob under the prefix 'name/'
     * is listed, each one except the directory blob itself is deleted, and the directory blob
     * 'name/' is deleted last.
     */
    public void removeDirectory(String path)
    {
        HeaderValue currentPath = new HeaderValue();
        HeaderValue name = new HeaderValue();

        PathSplitter.split(path, currentPath, name, true);
        setRemotePath(currentPath);

        if(name.length() == 0)
            removeContainer();
        else {
            if(!name.endsWith("/"))
                name.append("/");

            listing = true;

            try
            {
                setPrefix(name.getValue());

                do
                {
                    fetchBlobPage();
                }
                while(lengthOf(getBlobMarker()) > 0);
            }
            finally
            {
                listing = false;
                setPrefix("");
            }

            FileEntry fileEntry = null;
            for (int i = 0; i < getEntries().size(); i++) {
                fileEntry = getEntries().get(i);

                String fileName = fileEntry.getName();

                // The directory's own blob is skipped here so that it is deleted once, after its
                // contents.
                if (!name.valueEquals(fileName))
                    deleteBlob(fileName, 0);
            }

            deleteBlob(name.getValue(), 0);
        }
    }

    public void uploadFile(String path)
    {
        HeaderValue currentPath = new HeaderValue();
        HeaderValue fileName = new HeaderValue();

        PathSplitter.split(path, currentPath, fileName, true);
        setRemotePath(currentPath);

        if (fileName.length() == 0)
            throw new PkcsException(604, "Cannot upload files to the root of an AzureBlob account.");

        // Unless overwrite is set, an existing blob of the same name stops the upload with code
        // 608.
        if (!overwrite && exists(fileName.getValue()))
            throw new PkcsException(608, "Item with the same name already exists.");

        putBlob(fileName.getValue(), 0, -1L);
    }


    public void copyFile(String sourceFile, String targetFile)
    {
        HeaderValue sourcePath = new HeaderValue();
        HeaderValue sourceName = new HeaderValue();
        HeaderValue targetPath = new HeaderValue();
        HeaderValue targetName = new HeaderValue();

        PathSplitter.split(sourceFile, sourcePath, sourceName, true);
        PathSplitter.split(targetFile, targetPath, targetName, true);

        // Both container parts must be non-empty. The source one is set last, so it is the current
        // container when copyBlob runs, and the target container is passed to copyBlob explicitly.
        setRemotePath(targetPath);
        setRemotePath(sourcePath);

        if (sourceName.length() == 0)
            throw new PkcsException(604, "Invalid file name.");

        if (targetName.length() == 0)
            throw new PkcsException(604, "Invalid file name.");

        copyBlob(sourceName.getValue(), targetName.getValue(), targetPath.getValue());
    }
}
