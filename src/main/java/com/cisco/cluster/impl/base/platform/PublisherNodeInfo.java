package com.cisco.cluster.impl.base.platform;

import java.io.File;
import java.net.InetAddress;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Tells whether the local node is the publisher (first) node of the platform and the host name
 * of that publisher. Read once from the platform's install preferences
 * (Platform.PUBLISHER_NODE_INFO, or the file named by the system property
 * com.cisco.cluster.publisherNodeInfo): the elements &lt;IsPublisher&gt; (true/false) and
 * &lt;PublisherHostname&gt;. Without the file the local node is its own publisher.
 */
public final class PublisherNodeInfo {

    public static final String FILE_PROPERTY = "com.cisco.cluster.publisherNodeInfo";

    /**
     * Built on the first call to getInstance and kept from then on; later changes to the file or
     * to the property are not seen.
     */
    private static PublisherNodeInfo instance = null;

    private final boolean vosPublisher;
    private final String vosPublisherHostName;

    private PublisherNodeInfo(boolean vosPublisher, String vosPublisherHostName) {
        this.vosPublisher = vosPublisher;
        this.vosPublisherHostName = vosPublisherHostName;
    }

    /**
     * Synchronized so that concurrent first calls read the file only once and all get the same
     * instance.
     */
    public static synchronized PublisherNodeInfo getInstance() {
        if (instance == null) {
            // When the system property is set, it overrides the platform's default path.
            String file = System.getProperty(FILE_PROPERTY, Platform.PUBLISHER_NODE_INFO);
            instance = read(new File(file));
        }
        return instance;
    }

    private static PublisherNodeInfo read(File file) {
        String localHost;
        try {
            localHost = InetAddress.getLocalHost().getHostName();
        }
        catch (Exception e) {
            // Used when the local host name can not be resolved.
            localHost = "localhost";
        }
        // With no file, this node is taken as its own publisher.
        if (!file.exists()) {
            return new PublisherNodeInfo(true, localHost);
        }
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            String isPublisher = text(doc, "IsPublisher");
            String host = text(doc, "PublisherHostname");
            // A missing <IsPublisher> counts as true; any text but "true" (case ignored) counts as
            // false, e.g. "yes" gives false.
            boolean publisher =
                (isPublisher == null) || Boolean.valueOf(isPublisher).booleanValue();
            // Without <PublisherHostname>, a publisher names itself and a non-publisher gets an
            // empty host name.
            return new PublisherNodeInfo(publisher,
                host != null ? host : (publisher ? localHost : ""));
        }
        catch (Exception e) {
            // Any read or parse failure gives the same result as a missing file.
            return new PublisherNodeInfo(true, localHost);
        }
    }

    private static String text(Document doc, String tag) {
        NodeList list = doc.getElementsByTagName(tag);
        // Only the first element with the tag counts, and its text is trimmed; null means the tag
        // is absent.
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }

    public boolean isVosPublisher() {
        return vosPublisher;
    }

    public String getvosPublisherHostName() {
        return vosPublisherHostName;
    }

    public String toString() {
        return "PublisherNodeInfo[isVosPublisher=" + vosPublisher + ", vosPublisherHostName="
            + vosPublisherHostName + "]";
    }
}
