package CyveVio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The remote file-system base: a client of the Azure Blob REST service. Each request is signed
 * with Shared Key (HMAC-SHA256 over the account key) and sent through the JDK's HttpClient;
 * listings are read from the service's XML. A container stands for the first folder of a path, a
 * blob name may hold further "/" and a folder is the zero-length blob "name/".
 */
abstract class BaseFileSystem
{
    private static final String API_VERSION = "2021-08-06";

    private static final DateTimeFormatter HTTP_DATE =
        DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);

    private static final HttpClient CLIENT = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    /** When false, an upload to a name that exists fails instead of replacing it. */
    protected boolean overwrite = false;

    private final String account;
    private final String accountKey;
    private final String endpoint;

    private String container = "";
    private String prefix = "";
    private String delimiter = "";
    private boolean recursive = false;
    private String containerMarker = "";
    private String blobMarker = "";
    private String localFile;
    private final List<FileEntry> entries = new ArrayList<>();

    /**
     * owner is the object the component works for; the base raises no events to it. properties holds
     * the settings, read by name when it is a ConnectionProperties: AccountName, AccountKey (the
     * Base64 Shared Key) and BlobEndpoint, which defaults to https://AccountName.blob.core.windows.net.
     */
    protected BaseFileSystem(Object owner, Object properties)
    {
        ConnectionProperties settings = properties instanceof ConnectionProperties ? (ConnectionProperties) properties : name -> null;
        account = nonNull(settings.get("AccountName"));
        accountKey = nonNull(settings.get("AccountKey"));
        String blobEndpoint = nonNull(settings.get("BlobEndpoint"));
        if (blobEndpoint.isEmpty())
            blobEndpoint = "https://" + account + ".blob.core.windows.net";
        endpoint = blobEndpoint.endsWith("/") ? blobEndpoint.substring(0, blobEndpoint.length() - 1) : blobEndpoint;
    }

    static int lengthOf(String s)
    {
        return s == null ? 0 : s.length();
    }

    /** Sets the active container; a listing started afterwards begins at its first page. */
    public void setContainer(String container)
    {
        this.container = nonNull(container);
        blobMarker = "";
    }

    public void setPrefix(String prefix)
    {
        this.prefix = nonNull(prefix);
        blobMarker = "";
    }

    public void setDelimiter(String delimiter)
    {
        this.delimiter = nonNull(delimiter);
        blobMarker = "";
    }

    /** A recursive listing sends no delimiter: it lists every blob under the prefix, not folders. */
    public void setRecursive(boolean recursive)
    {
        this.recursive = recursive;
    }

    /** The local file that putBlob uploads from. */
    public void setLocalFile(String localFile)
    {
        this.localFile = localFile;
    }

    /** The items of the last listing. */
    public List<FileEntry> getEntries()
    {
        return entries;
    }

    public String getContainerMarker()
    {
        return containerMarker;
    }

    public String getBlobMarker()
    {
        return blobMarker;
    }

    /** Lists every container of the account into the entries. */
    public void listContainers()
    {
        containerMarker = "";
        do
        {
            fetchContainerPage();
        }
        while (lengthOf(containerMarker) > 0);
    }

    /**
     * Reads one page of the account's containers into the entries, which a first page clears, and
     * keeps the marker of the next page ("" after the last).
     */
    public void fetchContainerPage()
    {
        if (lengthOf(containerMarker) == 0)
            entries.clear();

        Map<String, String> query = new TreeMap<>();
        query.put("comp", "list");
        putIfSet(query, "marker", containerMarker);
        Element root = parse(check(send("GET", "", null, query, new TreeMap<>(), null)).body());
        for (Element item : children(child(root, "Containers"), "Container"))
            entries.add(new FileEntry(text(item, "Name")));
        containerMarker = text(root, "NextMarker");
    }

    /**
     * Reads one page of the active container's blobs under the prefix into the entries, which a
     * first page clears, and keeps the marker of the next page ("" after the last). With a
     * delimiter and not recursive, each folder met is an entry of its own.
     */
    public void fetchBlobPage()
    {
        if (lengthOf(blobMarker) == 0)
            entries.clear();

        Map<String, String> query = new TreeMap<>();
        query.put("restype", "container");
        query.put("comp", "list");
        putIfSet(query, "prefix", prefix);
        putIfSet(query, "delimiter", recursive ? "" : delimiter);
        putIfSet(query, "marker", blobMarker);
        Element root = parse(check(send("GET", container, null, query, new TreeMap<>(), null)).body());

        for (Element item : children(child(root, "Blobs"), null))
            entries.add(new FileEntry(text(item, "Name")));
        blobMarker = text(root, "NextMarker");
    }

    /** Looks up a blob of the active container; one that does not exist throws PkcsException. */
    public FileEntry getItemInfo(String blob)
    {
        check(send("HEAD", container, blob, new TreeMap<>(), new TreeMap<>(), null));
        return new FileEntry(blob);
    }

    /**
     * Uploads the whole local file (callers pass off 0) as a block blob of the active container,
     * which is created first when it does not exist; len 0 uploads an empty blob and needs no
     * local file.
     */
    public void putBlob(String blob, int off, long len)
    {
        if (len != 0 && localFile == null)
            throw new PkcsException(0, "No local file is set for the upload.");
        Map<String, String> headers = new TreeMap<>();
        headers.put("x-ms-blob-type", "BlockBlob");
        sendCreatingContainer(container, blob, headers, len == 0 ? new byte[0] : null);
    }

    /**
     * Copies a blob of the active container to dstBlob in dstContainer, which is created first
     * when it does not exist.
     */
    public void copyBlob(String srcBlob, String dstBlob, String dstContainer)
    {
        Map<String, String> headers = new TreeMap<>();
        headers.put("x-ms-copy-source", url(container, srcBlob).toString());
        sendCreatingContainer(dstContainer, dstBlob, headers, new byte[0]);
    }

    /** Deletes a blob of the active container: mode 0 with its snapshots, any other mode only them. */
    public void deleteBlob(String blob, int mode)
    {
        Map<String, String> headers = new TreeMap<>();
        headers.put("x-ms-delete-snapshots", mode == 0 ? "include" : "only");
        check(send("DELETE", container, blob, new TreeMap<>(), headers, null));
    }

    public void removeBlob(String blob)
    {
        deleteBlob(blob, 0);
    }

    /** Deletes the active container with all it holds. */
    public void removeContainer()
    {
        Map<String, String> query = new TreeMap<>();
        query.put("restype", "container");
        check(send("DELETE", container, null, query, new TreeMap<>(), null));
    }

    private void sendCreatingContainer(String target, String blob, Map<String, String> headers, byte[] body)
    {
        HttpResponse<byte[]> response = send("PUT", target, blob, new TreeMap<>(), headers, body);
        if (response.statusCode() == 404
            && response.headers().firstValue("x-ms-error-code").orElse("").equals("ContainerNotFound"))
        {
            Map<String, String> query = new TreeMap<>();
            query.put("restype", "container");
            check(send("PUT", target, null, query, new TreeMap<>(), new byte[0]));
            response = send("PUT", target, blob, new TreeMap<>(), headers, body);
        }
        check(response);
    }

    /**
     * Sends one signed request. blob null addresses the container, and container "" the account.
     * body null sends the whole local file for a PUT, or nothing for other verbs. Query names are
     * lower-case.
     */
    HttpResponse<byte[]> send(String method, String container, String blob, Map<String, String> query,
        Map<String, String> headers, byte[] body)
    {
        URI base = url(container, blob);
        StringBuilder uri = new StringBuilder(base.toString());
        StringBuilder resource = new StringBuilder("/").append(account).append(base.getRawPath());
        char separator = '?';
        for (Map.Entry<String, String> q : query.entrySet())
        {
            uri.append(separator).append(q.getKey()).append('=').append(encode(q.getValue()));
            resource.append('\n').append(q.getKey()).append(':').append(q.getValue());
            separator = '&';
        }

        Map<String, String> msHeaders = new TreeMap<>(headers);
        msHeaders.put("x-ms-date", HTTP_DATE.format(ZonedDateTime.now(ZoneOffset.UTC)));
        msHeaders.put("x-ms-version", API_VERSION);
        StringBuilder canonical = new StringBuilder();
        for (Map.Entry<String, String> h : msHeaders.entrySet())
            canonical.append(h.getKey()).append(':').append(h.getValue().trim()).append('\n');

        HttpRequest.BodyPublisher publisher;
        try
        {
            publisher = body != null ? HttpRequest.BodyPublishers.ofByteArray(body)
                : method.equals("PUT") ? HttpRequest.BodyPublishers.ofFile(Path.of(localFile))
                : HttpRequest.BodyPublishers.noBody();
        }
        catch (IOException e)
        {
            throw new PkcsException(e);
        }
        long length = publisher.contentLength();
        String stringToSign = String.join("\n", method, "", "", length > 0 ? Long.toString(length) : "",
            "", "", "", "", "", "", "", "") + "\n" + canonical + resource;
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(uri.toString()))
            .method(method, publisher)
            .header("Authorization", "SharedKey " + account + ":" + sign(stringToSign));
        msHeaders.forEach(request::header);

        try
        {
            return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
        }
        catch (IOException e)
        {
            throw new PkcsException(e);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new PkcsException(e);
        }
    }

    private URI url(String container, String blob)
    {
        StringBuilder path = new StringBuilder(endpoint).append('/').append(encode(container));
        if (blob != null)
        {
            for (String segment : blob.split("/", -1))
                path.append('/').append(encode(segment));
        }
        return URI.create(path.toString());
    }

    private String sign(String stringToSign)
    {
        if (accountKey.isEmpty())
            throw new PkcsException(0, "AccountKey must be specified.");
        try
        {
            return Base64.getEncoder().encodeToString(ProtectionKeys.hmac(Base64.getDecoder().decode(accountKey),
                stringToSign.getBytes(StandardCharsets.UTF_8)));
        }
        catch (IllegalArgumentException e)
        {
            throw new PkcsException(e);
        }
    }

    /**
     * Gives back a successful response; any other throws PkcsException with the HTTP status as
     * its code and the service's error code and message as its message.
     */
    private static HttpResponse<byte[]> check(HttpResponse<byte[]> response)
    {
        int status = response.statusCode();
        if (status < 300)
            return response;

        String message = response.headers().firstValue("x-ms-error-code").orElse("HTTP " + status);
        try
        {
            String detail = response.body().length > 0 ? text(parse(response.body()), "Message") : "";
            if (!detail.isEmpty())
                message += ": " + detail.split("\n")[0];
        }
        catch (PkcsException e)
        {
            // a body that is not the service's XML error adds nothing to the message
        }
        throw new PkcsException(status, message);
    }

    private static Element parse(byte[] xml)
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
            return document.getDocumentElement();
        }
        catch (Exception e)
        {
            throw new PkcsException(e);
        }
    }

    /** The child elements of parent with the given tag (null: any), in document order. */
    private static List<Element> children(Element parent, String tag)
    {
        List<Element> found = new ArrayList<>();
        if (parent == null)
            return found;
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node node = nodes.item(i);
            if (node instanceof Element && (tag == null || ((Element) node).getTagName().equals(tag)))
                found.add((Element) node);
        }
        return found;
    }

    private static Element child(Element parent, String tag)
    {
        List<Element> found = children(parent, tag);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The text of parent's child element tag, "" when there is none. */
    private static String text(Element parent, String tag)
    {
        Element element = child(parent, tag);
        return element == null ? "" : element.getTextContent();
    }

    private static void putIfSet(Map<String, String> query, String name, String value)
    {
        if (lengthOf(value) > 0)
            query.put(name, value);
    }

    private static String encode(String s)
    {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String nonNull(String s)
    {
        return s == null ? "" : s;
    }
}
