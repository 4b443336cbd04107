/*
 * Parses, compares, hashes and prints URLs of the form crtp:/Repository/lang,languages/path. The
 * URL host holds one of a fixed set of repository names, and the authority holds the language list
 * that follows the "lang," marker. parseURL either splits an absolute spec into those parts or
 * resolves a relative spec against the context URL's file. When dot-segments climb above the path,
 * it rebuilds host and authority. toExternalForm writes the same shape back, and hashCode and
 * sameFile both ignore host letter case; every parse error is raised as this package's
 * RuntimeException.
 */
package com.cisco.net.www.protocol.crtp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Locale;

/**
 * URL stream protocol handler for URLs like "crtp:/repository/file".
 *
 */
public class Handler
    extends URLStreamHandler
{
    
    static final String PROMPTS_REPOSITORY = "Prompts";
    static final String SPROMPTS_REPOSITORY = "SPrompts";
    static final String GRAMMARS_REPOSITORY = "Grammars";
    static final String SGRAMMARS_REPOSITORY = "SGrammars";
    static final String DOCUMENTS_REPOSITORY = "Documents";
    static final String SDOCUMENTS_REPOSITORY = "SDocuments";
    static final String SCRIPTS_REPOSITORY = "Scripts";
    static final String SSCRIPTS_REPOSITORY = "SScripts";
    /**
     * Absolute specs match these names as case-insensitive prefixes, in array order, and store
     * this array's spelling as host, so a name that is a prefix of a later one would shadow it.
     */
    static final String[] REPOSITORIES = {
        PROMPTS_REPOSITORY, SPROMPTS_REPOSITORY, GRAMMARS_REPOSITORY, SGRAMMARS_REPOSITORY,
        DOCUMENTS_REPOSITORY, SDOCUMENTS_REPOSITORY, SCRIPTS_REPOSITORY, SSCRIPTS_REPOSITORY };
    
    /**
     * Marker that opens the language segment; the text after it, up to the next '/', becomes the
     * URL authority.
     */
    private static final String LANGUAGES = "lang,";
    
    // protocol-specific URL connection
    
    protected URLConnection openConnection(URL url)
        throws IOException
    {
        // Each open builds a new CrtpURLConnection for the URL; nothing is cached here.
        return new CrtpURLConnection(url);
    }
    
    // protocol stream parsing
    
    protected void parseURL(URL url, String spec, int start, int limit) {
        // Starts from every component of the context URL so a relative spec can inherit host,
        // authority and directory; an absolute spec overwrites them below.
        String protocol = url.getProtocol();
        String authority = url.getAuthority();
        String userInfo = url.getUserInfo();
        String host = url.getHost();
        int port = url.getPort();
        String file = url.getFile();
        String ref = url.getRef();
        String query = null;
        boolean isRelPath = false;
        boolean queryOnly = false;
        // split off the query
        if (start < limit)
        {
            // The '?' is searched over the whole spec, not only from start; the text after it up
            // to limit becomes the query, and both spec and limit are cut back to the '?' so later
            // steps see only the path.
            int queryStart = spec.indexOf('?');
            queryOnly = queryStart == start;
            if (queryStart != -1)
            {
                query = spec.substring(queryStart + 1, limit);
                if (limit > queryStart)
                    limit = queryStart;
                spec = spec.substring(0, queryStart);
            }
        }
        int index = 0;
        if (start < limit)
        {
            // handle starts with slash
            if (spec.charAt(start) == '/')
            {
                // A leading slash makes the spec absolute: context host and authority are dropped,
                // and a repository name must follow the slash directly.
                host = null;
                authority = null;
                start++;
                int rstart = start;
                if (start >= limit)
                    throw new RuntimeException("no repository");
                // handle recognizable repository
                for (int repoIndex = 0; repoIndex < REPOSITORIES.length; repoIndex++)
                {
                    String repo = REPOSITORIES[repoIndex];
                    // Example: for "crtp:/prompts/lang,en_US/greeting.wav" start is 6 after the
                    // slash, and "prompts" matches "Prompts" over 7 chars, so start becomes 13 and
                    // host is the array's "Prompts".
                    index = start + repo.length();
                    if (index <= limit && spec.substring(start, index).equalsIgnoreCase(repo))
                    {
                        start = index;
                        host = repo;
                        break;
                    }
                }
                // handle unrecognizable repository
                if (host == null)
                {
                    // No name matched, so the error quotes the segment up to the next '/', or the
                    // rest of the spec.
                    index = spec.indexOf('/', start);
                    throw new RuntimeException("unknown repository: " + (index != -1 ? spec.substring(start, index) : spec.substring(start)));
                }
                // repository must be followed by a slash
                if (start < limit)
                {
                    // A prefix match that runs into more text, such as "PromptsX/a", is rejected
                    // here, and the whole segment from rstart is quoted.
                    if (spec.charAt(start) != '/')
                    {
                        index = spec.indexOf('/', start);
                        throw new RuntimeException("unknown repository: " +
                            spec.substring(rstart, index > -1 ? index : limit));
                    }
                    // find authority
                    if (++start < limit)
                    {
                        // Continuing the example, start is 14 and "lang," matches
                        // case-insensitively, so authority becomes "en_US" and start stops at the
                        // '/' before greeting.wav, giving file "/greeting.wav". Without the
                        // marker, start steps back onto the slash so the file keeps its leading
                        // '/'.
                        index = start + LANGUAGES.length();
                        if (index <= limit && spec.substring(start, index).equalsIgnoreCase(LANGUAGES))
                        {
                            // found authority
                            start = index;
                            if (start < limit)
                            {
                                index = spec.indexOf('/', start);
                                if (index == -1)
                                {
                                    // A language segment with no following '/' consumes the rest,
                                    // so file becomes "/" and the directory check at the end
                                    // refuses it.
                                    authority = spec.substring(start);
                                    start = limit;
                                }
                                else
                                {
                                    authority = spec.substring(start, index);
                                    start = index;
                                }
                            }
                        }
                        else
                            start--;
                    }
                    else
                        start--;
                }
                // handle file
                file = start == limit ? "/" : spec.substring(start, limit);
            }
            // handle relative
            else if (file != null && file.length() > 0)
            {
                // A spec without a leading slash replaces the last segment of the context file:
                // context "/a/b.wav" with spec "c.wav" gives "/a/c.wav". If the context file has
                // no '/', ind is -1 and a '/' is inserted so the result still starts with a slash.
                isRelPath = true;
                int ind = file.lastIndexOf('/');
                String seperator = "";
                if(ind == -1) {
                	seperator = "/";
                	}
                file = file.substring(0, ind + 1) + seperator +spec.substring(start, limit);
            }
            // handle file not absolute
            else
            {
                // With no context file, the spec becomes a path under the unchanged context host
                // and authority, and isRelPath stays false, so no dot-segment cleanup happens.
                file = "/" + spec.substring(start, limit);
            }
        }
        else
        // handle q only
        if (queryOnly && file != null)
        {
            int ind = file.lastIndexOf('/');
            if (ind < 0)
                ind = 0;
            file = file.substring(0, ind) + "/";
        }
        // handle missing repository
        else
        if (host == null)
            throw new RuntimeException("no repository");
        if (file == null)
            file = "/";
        // additional relative handling
        if (isRelPath)
        {
            // Set when the authority is discarded or the host is found again, so that the language
            // segment is reparsed from the resolved file below.
            boolean authCleared = false;
            // clean up
            while ((index = file.indexOf("/./")) >= 0)
                file = file.substring(0, index) + file.substring(index + 2);
            while ((index = file.indexOf("/../")) >= 0)
            {
                // Each "/../" is removed together with the segment before it: "/a/b/../c" becomes
                // "/a/c". With no segment before it, the "/.." climbs out of the path, discarding
                // the authority first and then the host.
                if ((limit = file.lastIndexOf('/', index - 1)) >= 0)
                {
                    file = file.substring(0, limit) + file.substring(index + 3);
                    continue;
                }
                file = file.substring(index + 3);
                if (authority != null)
                {
                    authority = null;
                    authCleared = true;
                    continue;
                }

                if (host != null)
                    host = null;
            }
            while (file.endsWith("/.."))
            {
                // A trailing ".." also drops the segment before it but keeps that segment's
                // leading slash, so "/a/b/.." becomes "/a/", a directory.
                index = file.indexOf("/..");
                if ((limit = file.lastIndexOf('/', index - 1)) >= 0)
                {
                    file = file.substring(0, limit + 1);
                    continue;
                }
                file = file.substring(0, index);
                if (authority != null)
                {
                    authority = null;
                    authCleared = true;
                    continue;
                }

                if (host != null)
                    host = null;
            }
            if (file.endsWith("/."))
                file = file.substring(0, file.length() - 1);
            if (file.length() == 0)
                file = "/";
            // recompute host?
            if (host == null)
            {
                // Once the host is gone, the resolved path must begin with a repository name; an
                // authority left without a host is reported as an unknown repository.
                if (authority != null)
                    throw new RuntimeException("unknown repository: " + LANGUAGES + authority);
                // Example: context "crtp:/Prompts/lang,en/x.wav" with spec
                // "../../Grammars/g.grxml" gives "/../../Grammars/g.grxml". The first ".." clears
                // the authority and the second the host, leaving "/Grammars/g.grxml", which splits
                // into repository "Grammars" and file "/g.grxml".
                index = file.indexOf('/', 1);
                String repositoryName;
                if (index > -1) {
                    repositoryName = file.substring(1, index);
                    file = file.substring(index);
                }
                else {
                    repositoryName = file.substring(1);
                    file = "/";
                }
                for (int repoIndex = 0; repoIndex < REPOSITORIES.length; repoIndex++)
                {
                    String repo = REPOSITORIES[repoIndex];
                    if (repositoryName.equalsIgnoreCase(repo))
                    {
                        // Here host keeps the spelling found in the path rather than the array's
                        // spelling.
                        host = repositoryName;
                        break;
                    }
                }
                if (host != null)
                {
                    authCleared = true;
                }
                else {
                    if (repositoryName.length() == 0)
                        throw new RuntimeException("no repository");
                    throw new RuntimeException("unknown repository: " + repositoryName);
                }
            }
            // recompute authority?
            if (authCleared)
            {
                // A first path segment beginning with "lang," becomes the new authority; unlike
                // the absolute branch, this prefix check is case-sensitive.
                index = file.indexOf('/', 1);
                if (index > -1) 
                {
                    String language = file.substring(1, index);
                    if (language.startsWith(LANGUAGES))
                    {
                        authority = language.substring(LANGUAGES.length());
                        file = file.substring(index);
                    }
                }
                else 
                {
                    String language = file.substring(1);
                    if (language.startsWith(LANGUAGES)) 
                    {
                        authority = language.substring(LANGUAGES.length());
                        file = "/";
                    }
                }
            }
        }
        // verify file not a folder
        if (file.endsWith("/"))
        {
            // Only files can be named: any path ending in '/' is refused, including the bare "/"
            // left when nothing follows the repository or language segment.
            throw new RuntimeException("directory not supported: " + file);
        }
        // invoke setter with parsed values
        setURL(url, protocol, host, port, authority, userInfo, file, query, ref);
    }

    
    /**
     * Sums the hashes of protocol, host, file, authority and ref, with null parts adding 0. Ref is
     * included because URLStreamHandler.equals compares refs as well as calling sameFile, so URLs
     * it finds equal still hash alike.
     */
    protected int hashCode(URL url) {
        int hash = 0;
        
        String protocol = url.getProtocol();
        if (protocol != null)
            hash += protocol.hashCode();
        
        // Host case is folded with Locale.ROOT, so repository names that differ only in letter
        // case, which sameFile treats as equal, hash alike whatever the default locale.
        String repository = url.getHost();
        if (repository != null)
            hash += repository.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode();
        
        // getFile also carries any query, since URL keeps path and query together in that field.
        String file = url.getFile();
        if (file != null)
            hash += file.hashCode();
        
        String languages = url.getAuthority();
        if (languages != null)
            hash += languages.hashCode();
        
        String ref = url.getRef();
        if (ref != null)
            hash += ref.hashCode();
        
        return hash;
    }

    /**
     * Protocol and host compare ignoring case, the file and authority exactly; ref is not
     * compared.
     */
    protected boolean sameFile(URL url1, URL url2) {
        // compare the protocols.
        if (!(url1.getProtocol() == url2.getProtocol()
            || (url1.getProtocol() != null && url1.getProtocol().equalsIgnoreCase(url2.getProtocol()))))
            return false;

        // compare the hosts.
        if (url1.getHost() != null ? !url1.getHost().equalsIgnoreCase(url2.getHost()) : url2.getHost() != null)
            return false;

        // compare the files.
        if (!(url1.getFile() == url2.getFile()
                || (url1.getFile() != null && url1.getFile().equals(url2.getFile()))))
            return false;

        // compare the languages.
        if (url1.getAuthority() != null ? !url1.getAuthority().equals(url2.getAuthority()) : url2.getAuthority() != null)
            return false;

        // otherwise they must represent the same file
        return true;
    }

    /**
     * Repository names are not network hosts, so no address lookup is made for them.
     */
    protected InetAddress getHostAddress(URL u) {
        return null;
    }

    /**
     * Rebuilds the parsed form: host "Prompts", authority "en_US" and file "/greeting.wav" give
     * "crtp:/Prompts/lang,en_US/greeting.wav", which parseURL reads back into the same parts. A
     * null or empty authority writes no language segment.
     */
    protected String toExternalForm(URL url) {
        StringBuffer result = new StringBuffer(url.getProtocol());
        result.append(":/").append(url.getHost());
        if (url.getAuthority() != null && url.getAuthority().length() > 0)
            result.append('/').append(LANGUAGES).append(url.getAuthority());
        if (url.getFile() != null)
            result.append(url.getFile());
        if (url.getRef() != null)
            result.append('#').append(url.getRef());
        return result.toString();
    }

}
