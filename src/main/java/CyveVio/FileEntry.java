package CyveVio;

/**
 * One item of a remote listing: a container, a blob or a folder ("name/"), by its full name.
 */
class FileEntry
{
    private final String name;

    FileEntry(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
