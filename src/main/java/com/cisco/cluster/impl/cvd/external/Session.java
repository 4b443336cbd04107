/*
 * Serves one client connection of a binary request and reply protocol, running as a Runnable that
 * reads framed messages in a loop and answers each on the same socket. Each incoming frame starts
 * with a length and a message type, and decodeMessage dispatches on the type to a handler. The
 * handler reads the rest of the body from the shared input stream and writes a framed reply to the
 * shared buffered output stream, flushing at the end. Registrations the client makes (master
 * names, the license notification flag, component types) are kept in fields, so that package-level
 * send methods called from outside the read loop push unsolicited events only to sessions that
 * asked for them. The loop ends and the socket is closed on end of stream, an I/O error or any
 * handler exception, except for the add-to-cluster request, which hands the still-open session to
 * a posted command.
 */
package com.cisco.cluster.impl.cvd.external;

import com.cisco.cli.util.CLIUtil;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.Component;
import com.cisco.cluster.License;
import com.cisco.cluster.Node;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.cmd.AddToClusterCmdImpl;
import com.cisco.cluster.impl.cvd.external.sysapp.SysAppData;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.log.LogLevels;
import com.cisco.smartlicense.service.SmartLicenseSLRService;
import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.codec.binary.Base64;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class Session implements Runnable {
    /**
     * Counter behind nextUniqueId; it starts at 0, so the first session gets id 1, and it is only
     * read and changed under the class lock.
     */
    private static transient int currentUniqueId = 0;

    /**
     * Synchronized on the class so that sessions built on different threads never get the same id;
     * the pre-increment yields 1, 2, 3 and so on.
     */
    private static synchronized int nextUniqueId() {
        return ++currentUniqueId;
    }

    /**
     * Assigned once per instance at construction; used to tag log lines and returned by
     * getUniqueId.
     */
    private final int uniqueId = nextUniqueId();

    private final Socket socket;
    /**
     * Both streams are opened in the constructor and shared by every handler and by the
     * unsolicited send methods. Writes are buffered, so each reply must end with flush to reach
     * the client.
     */
    private CVDOutputStream out = null;
    private CVDInputStream in = null;
    /**
     * Volatile because close can run on a thread other than the one in run; once it is true the
     * while condition in run fails on its next check.
     */
    private volatile boolean closing = false;
    /**
     * Set by message 405 and cleared by 407; sendUnsolicitedLicenseChangedEvent writes nothing
     * while it is false.
     */
    private boolean licenseNotification = false;
    /**
     * Component types this client registered with message 501. It stays null until the first
     * registration, and null or empty means no component events are sent.
     */
    private Set componentTypesList = null;

    private final int port;
    /**
     * Master names the client registered with message 101, with no duplicates;
     * sendUnsolicitedMasterChangedEvent only forwards changes for names held here.
     */
    private final List masterNames = new ArrayList();
    private final ClusterViewManager manager;

    /**
     * Throws on use, so a Session can only be built with a socket and a manager.
     */
    protected Session() {
        //prevent public instantiation
        super();
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Fails fast on a null socket or manager before any stream is opened; an IOException from
     * getting the socket streams propagates to the caller.
     */
    Session(final Socket socket, final ClusterViewManager manager)
            throws IOException {
        super();

        if (socket == null) {
            throw new NullPointerException("illegal null socket");
        }
        this.socket = socket;

        if (manager == null) {
            throw new NullPointerException("illegal null manager");
        }
        this.manager = manager;

        // Socket.getPort gives the remote peer's port, which is kept for getSessionPort.
        port = socket.getPort();

        in = new CVDInputStream(new BufferedInputStream(socket.getInputStream()));
        out = new CVDOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    /**
     * Can be called more than once. The session is taken out of MasterPublisher.sessions, and then
     * each stream and the socket are closed in turn, with close errors ignored so that one failure
     * does not leave the others open.
     */
    public void close() {
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("ExternalSession" + uniqueId + " - close");
        MasterPublisher.sessions.remove(this);

        // Set before the streams are closed, so a loop in run that is still going sees closing on
        // its next check and stops.
        closing = true;

        try {
            if (in != null)
                in.close();
        } catch (IOException e) {/*no-op*/}

        try {
            if (out != null)
                out.close();
        } catch (IOException e) {/*no-op*/}

        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {/*no-op*/}
    }

    /**
     * Reads one message per pass. A true result from decodeMessage means a reply was handled and
     * the loop goes on; false means the session was handed to an add-to-cluster command, and run
     * returns without closing anything. Every exception path falls through to the break and then
     * to close.
     */
    public void run() {
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("ExternalSession" + uniqueId + " - running");

        boolean result;
        while (in != null && !closing) {
            try {
                if (Log.isEnabled(Log.DEBUG))
                    Log.debug("ExternalSession" + uniqueId + " - try to decodeMessage()");
                result = decodeMessage(in);
                if (result)
                    continue;
                else {
                    // the session has been handed over and must stay open
                    if (Log.isEnabled(Log.DEBUG))
                        Log.debug("ExternalSession" + uniqueId + " - return from run loop");
                    // Leaves the socket and streams open for the command posted in decodeMessage.
                    return;
                }
            } catch (java.io.EOFException eof) {
                if (Log.isEnabled(Log.DEBUG))
                    Log.debug("ExternalSession" + uniqueId + " - " + eof.toString());
            } catch (java.io.IOException ioe) {
                if (Log.isEnabled(Log.DEBUG))
                    Log.debug("ExternalSession" + uniqueId + " - reports IO Exception ", ioe);
            } catch (Exception e) {
                //report the error to the client
                Log.getLog().log ("MASTER_SESSION_ERROR", new Object[] {uniqueId, e});
                try {
                    out.writeUINT(0);
                    out.writeUINT(3);   // session error
                    out.flush();
                } catch (java.io.IOException ioe) {
                    if (Log.isEnabled(Log.DEBUG))
                        Log.debug("ExternalSession" + uniqueId + " - reports IO Exception ", ioe);
                }
            }
            // Reached after every caught exception, so a session never outlives a failed message.
            break;
        }

        close();
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("ExternalSession" + uniqueId + " - run completed");
    }

    public int getSessionPort() {
        return port;
    }

    /**
     * Reads the frame header, a length and then a type, and calls the handler for that type; each
     * handler reads the rest of the body itself. The length is only checked to be non-negative and
     * logged. Returns false only for type 600, so that run stops; unknown types go to the
     * cluster-only decoder, which throws unless it handles them.
     */
    public boolean decodeMessage(CVDInputStream in) throws IOException, IllegalArgumentException {
        final int msgLength = in.readUINT();
        // A negative length is rejected before the type is read, and run then sends the error
        // frame and closes.
        if (msgLength < 0) {
            throw new IllegalArgumentException("invalid message length: " + msgLength);
        }

        final int messageType = in.readUINT();
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("ExternalSession" + uniqueId + " - decodeMessage(), len=" + msgLength + ", type=" + messageType);

        switch (messageType) {
            case 1:     // open session
                handleOpenSessionRequest(in);
                break;
            case 101:   // register master listener
                handleRegisterMasterListener(in);
                break;
            case 103:   // unregister master listener
                handleUnRegisterMasterListener(in);
                break;
            case 201:   // enabled services snapshot
                handleEnableServicesSnapshot(in);
                break;
            case 301:   // SNMP sysapp request
                handleSNMPSysAppRequest(in);
                break;

            //Adding new handler for licensing
            case 401:   // get seat count
                handleGetLicenseRequest(in);
                break;

            case 403:   // checkout license
                handleCheckoutLicenseRequest(in);
                break;

            case 405:   // register license notification
                handleRegisterLicenseListener(in);
                break;

            case 407:   // unregister license notification
                handleUnRegisterLicenseListener(in);
                break;

            // Adding Components Event handlers
            case 501:   // register component state change event
                handleRegisterEnableComponent(in);
                break;

            case 503:   // unregister component state change event
                handleUnRegisterEnableComponent(in);
                break;

            // The command gets this session and runs on the manager's dispatcher. Returning false
            // makes run stop reading the socket and skip close, leaving the connection to the
            // command.
            case 600: { // add to cluster
                AddToClusterCmdImpl cmd = new AddToClusterCmdImpl(this);
                manager.getDispatcher().post(cmd);
                return false;
            }

            case 704:   // license reservation
                handleLicenseReservationRequests(in);
                break;

            // Accept and handle Request from CCX Cluster only
            default:
                // Types not listed above, including 701, are only served to peers whose address
                // passes isRequestFromCCXCluster.
                decodeMessageFromCCXClusterOnly(in, messageType);
        }

        return true;
    }

    /**
     * Takes the peer's textual IP address and, if the membership check fails, sends a type 3
     * response carrying the reason and then throws, so run also sends its own length 0, type 3
     * frame and closes. An accepted peer may only send 701; any other type throws.
     */
    private void decodeMessageFromCCXClusterOnly(CVDInputStream in, int messageType) throws IOException {
        // The cast to InetSocketAddress matches what a connected TCP socket returns as its remote
        // address.
        String clientIPAddress = ((InetSocketAddress) socket.getRemoteSocketAddress()).getAddress().
                getHostAddress();

        if (!isRequestFromCCXCluster(clientIPAddress)) {
            if (Log.isEnabled(Log.DEBUG))
                Log.debug(String.format("Rejecting the request for message %d as it is called from outside CCX Cluster ( IP: %s )", messageType, clientIPAddress));
            String unknownHostFailureMsg = String.format("Rejected request from Unknown Host : %s", clientIPAddress);
            sendResponse(3, unknownHostFailureMsg.getBytes());
            throw new IllegalArgumentException(unknownHostFailureMsg);
        }

        switch (messageType) {

            // fetch config originating from CCX Cluster
            case 701:
                handleFetchConfig(in);
                break;
            default:
                throw new IllegalArgumentException(String.format("Invalid request type %d", messageType));
        }

    }

    private boolean isRequestFromCCXCluster(String clientIPAddress) {
        try {
            final String LOCALHOST_IP = "127.0.0.1";
            // requests from localhost are trusted
            if (LOCALHOST_IP.equals(clientIPAddress))
                return true;
            Config[] nodeConfigs = NodeConfig.getAllNodeConfig();
            for (Config cfg : nodeConfigs) {
                // The array is wrapped in a list so that contains can be used; the match is exact
                // string equality with the peer's text address.
                List<String> nodeIPAddresses = Arrays.asList(((NodeConfig) cfg).getIpAddresses());
                if(nodeIPAddresses.contains(clientIPAddress))
                    return true;
            }
        } catch (Exception e) {
            if (Log.isEnabled(Log.DEBUG))
                Log.debug("Exception occurred while trying to check if the request coming from within CCX Cluster", e);
        }
        return false;
    }

    /**
     * The body is an invoke id and a version, and only version 1 is accepted. The type 2 reply
     * echoes the invoke id so that the client can match it to its request.
     */
    private void handleOpenSessionRequest(CVDInputStream in) throws IOException {
        final int invokeID = in.readUINT();
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("ExternalSession" + uniqueId + " - handleOpenSessionRequest(). invokeID is " + invokeID);

        final int versionNumber = in.readUINT();
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("ExternalSession" + uniqueId + " - handleOpenSessionRequest(). version number is " + versionNumber);

        // version number must match
        if (versionNumber != 1)
            throw new IllegalArgumentException("version number does not match. Required version 1");

        // response this open session request
        out.writeUINT(4);  // message length
        // The length written just above is 4, which covers the invoke id that follows the type.
        out.writeUINT(2);  // open session response
        out.writeUINT(invokeID);

        out.flush();
    }

    /**
     * Reads a tagged master name and remembers it for later change events. Answers with type 102,
     * carrying the same name and the address from getMaster, which is null when no node's service
     * of that name is master.
     */
    private void handleRegisterMasterListener(CVDInputStream in) throws IOException {
        VariableLengthDataType data = in.readVariableDataLengthType();
        final String masterName = data.getPayloadAsString();
        if (masterName == null)
            throw new IllegalArgumentException("master name is null");

        // Registering the same name twice keeps one entry, so a single unregister removes it.
        if (!masterNames.contains(masterName))
            masterNames.add(masterName);

        final InetAddress masterAddress = getMaster(masterName);
        if (Log.isEnabled(Log.DEBUG)) {
            final String ipStr = masterAddress != null ? masterAddress.getHostAddress() : "0.0.0.0";
            Log.debug("ExternalSession" + uniqueId + " - handleRegisterMasterListener() . master name is " + masterName + ", ip=" + ipStr);
        }

        // The length adds 2, the name length and 4 for the address; a name of length 6 gives 2 + 6
        // + 4 = 12.
        out.writeUINT(2/*type*/ + data.getLength() + 4/*address*/);
        out.writeUINT(102);   // message type
        out.writeVariableDataLengthType(data);
        out.writeIP(masterAddress);
        out.flush();

        if (Log.isEnabled(Log.DEBUG)) {
            final int size = masterNames.size();
            for (int i = 0; i < size; i++) {
                Log.debug("ExternalSession" + uniqueId + " - handleRegisterMasterListener(). masterName[" + i + "] is " + masterNames.get(i));
            }
        }
    }

    /**
     * Sends the requested config, serialized as JSON, back to the client.
     *
     * @param in
     * @throws IOException
     */
    private void handleFetchConfig(CVDInputStream in) throws IOException {
        // The body is a JSON string with configName, a class name loaded through Class.forName,
        // and an optional integer p_key. With p_key one record is fetched by key; without it,
        // every record of that class is fetched. The result is serialized with Gson and sent as
        // type 702. Parse errors, an unknown class or a config error go back as type 703 with a
        // message, while any other exception propagates to run.
        VariableLengthDataType data = in.readVariableDataLengthType();
        String configPayloadString = data.getPayloadAsString();
        try {
            JSONObject configPayload = new JSONObject(configPayloadString);
            String configJsonString;
            // either `getAll` or `get` method of the config
            if (configPayload.has("p_key")) {
                // Example: {"configName":"a.B","p_key":3} fetches the record of class a.B with key
                // 3, and leaving out p_key returns the whole array for a.B.
                Config config = Config.get(Class.forName(configPayload.getString("configName")), Integer.valueOf(configPayload.getInt("p_key")));
                configJsonString = new Gson().toJson(config);
            } else {
                Config[] config = Config.getAll(Class.forName(configPayload.getString("configName")));
                configJsonString = new Gson().toJson(config);
            }
            sendResponse(702, configJsonString.getBytes());
        } catch (org.codehaus.jettison.json.JSONException e) {
            if (Log.isEnabled(Log.DEBUG))
                Log.debug(String.format("Exception occurred while trying to parse config payload: %s from the client", configPayloadString), e);
            String exceptionMsg = String.format("JSONException: %s", e.getMessage());
            sendResponse(703, exceptionMsg.getBytes());
        } catch (ClassNotFoundException | ConfigException ce) {
            if (Log.isEnabled(Log.DEBUG))
                Log.debug(String.format("Exception occurred while trying to retrieve config for payload: %s", configPayloadString), ce);
            String exceptionMsg = String.format("ConfigNotFoundException: %s", ce.getMessage());
            sendResponse(703, exceptionMsg.getBytes());
        }
    }

    /**
     * Writes 4-byte big-endian integers built with ByteBuffer instead of the stream's writeUINT:
     * the length (one more than the payload size), the type, the payload size, and then the bytes.
     * A 10-byte payload sent as type 702 goes out as 11, 702, 10 followed by the 10 bytes.
     */
    private void sendResponse(int msgType, byte[] response) throws IOException {
        // raw framing: length, message type, payload length, payload
        out.write(ByteBuffer.allocate(4).putInt(1 + response.length).array());
        out.write(ByteBuffer.allocate(4).putInt(msgType).array());
        out.write(ByteBuffer.allocate(4).putInt(response.length).array());
        out.write(response);
        out.flush();
    }

    /**
     * Drops the name from the registered list if it is there and echoes it back as type 104; a
     * name that was never registered still gets the reply.
     */
    private void handleUnRegisterMasterListener(CVDInputStream in) throws IOException {
        VariableLengthDataType data = in.readVariableDataLengthType();
        final String masterName = data.getPayloadAsString();
        if (masterName == null)
            throw new IllegalArgumentException("master name is null");

        masterNames.remove(masterName);
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("ExternalSession" + uniqueId + " - handleUnRegisterMasterListener(). master name is " + masterName);

        // Same length rule as the register reply, minus the 4 address bytes.
        out.writeUINT(2/*type*/ + data.getLength());
        out.writeUINT(104);   // message type
        out.writeVariableDataLengthType(data);
        out.flush();

        if (Log.isEnabled(Log.DEBUG)) {
            final int size = masterNames.size();
            for (int i = 0; i < size; i++) {
                Log.debug("ExternalSession" + uniqueId + " - handleUnRegisterMasterListener(). masterName[" + i + "] is " + masterNames.get(i));
            }
        }
    }

    /**
     * Handles the requests for enabledservices snapshot.
     */
    private void handleEnableServicesSnapshot(CVDInputStream in) throws IOException {

        // Reads a service name and collects one address and state pair per node where that service
        // is enabled. Answers with type 202: the echoed name, a one-byte count, and then an
        // address and a state for each pair.
        VariableLengthDataType data = in.readVariableDataLengthType();
        final String serviceName = data.getPayloadAsString();
        if (serviceName == null)
            throw new IllegalArgumentException("service name is null");

        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Session::handleEnableServicesSnapshot(). service name is " + serviceName);

        final List list = getEnabledServices(serviceName);

        // The count goes out through writeUCHAR, and each entry counts 8 in the length; a 7-byte
        // name with 3 services gives 2 + 7 + 1 + 24 = 34.
        final short nbrService = (short) list.size();
        out.writeUINT(2/*type*/ + data.getLength() + 1/*size*/ + 8 * nbrService/*services*/);
        out.writeUINT(202);   // message type
        out.writeVariableDataLengthType(data);
        out.writeUCHAR(nbrService);

        for (short i = 0; i < nbrService; i++) {
            AddressStatePair asp = (AddressStatePair) list.get(i);
            // A null entry still fills its place with two zero words, keeping the entry count in
            // line with the length.
            if (null != asp) {
                final int serviceState = asp.getState();
                final InetAddress ip = asp.getAddress();

                out.writeIP(ip);
                out.writeUINT(serviceState);
            } else {
                //need to be all 0
                out.writeUINT(0);
                out.writeUINT(0);
            }
        }
        out.flush();
    }

    /**
     * Called from outside the read loop to push type 105 when a master changes. Sessions that did
     * not register masterName return without writing. Otherwise the frame holds the name under tag
     * 1 and the new address, with the length counted as in the register reply.
     */
    void sendUnsolicitedMasterChangedEvent(String masterName, InetAddress address)
            throws IOException {
        if (masterNames.isEmpty() || !masterNames.contains(masterName)) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("ExternalSession" + uniqueId + " - sendUnsolicitedMasterChangedEvent() - Session does not contain masterName " + masterName);
                final int size = masterNames.size();
                for (int i = 0; i < size; i++) {
                    Log.debug("ExternalSession" + uniqueId + " - masterName[" + i + "] is " + masterNames.get(i));
                }
            }
            return;
        }
        // This is the character count, used only in the debug text; the frame uses the byte length
        // from getBytes.
        final int length = masterName.length();
        final String ip = address != null ? address.getHostAddress() : "0.0.0.0";
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("ExternalSession" + uniqueId + " - sendUnsolicitedMasterChangedEvent(). master name is " + masterName + ", length is " + length + ", ip=" + ip);

        byte[] data = masterName.getBytes();
        out.writeUINT(2/*type*/ + data.length + 4/*address*/);
        out.writeUINT(105);          // message type
        out.writeVariableDataLengthType(new VariableLengthDataType((short) 1, data));
        out.writeIP(address);
        out.flush();
    }

    /**
     * This function sends the XML String of the CRS system app.data .
     */
    void handleSNMPSysAppRequest(CVDInputStream in) throws IOException {
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Session::handleSNMPSysAppRequest() invoked ");

        final String strData = SysAppData.getCRSStatusXMLData();
        final byte[] byteData = strData.getBytes();
        final int size = byteData.length;
        int payloadLength = 0;
        final short stringType = CLIUtil.getStringType(size);

        final VariableLengthDataType pData = in.readVariableDataLengthType();
        final String requestType = pData.getPayloadAsString();
        if (requestType == null)
            throw new IllegalArgumentException("requestType is null");

        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Session::handleSNMPSysAppRequest(). requestType is " + requestType);

        // The length is 1 for the tag, plus stringType, plus the XML byte count, matching the
        // tagged value written below; with stringType s and 500 bytes it is 501 + s.
        payloadLength = 1 + stringType + size;

        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Payload Length=" + payloadLength);
            Log.debug("Length of SYSAPP data=" + strData.length());
            Log.debug("Data send to SYSAPP= " + strData);
        }

        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Session::handleSNMPSysAppRequest() writing the data to the stream ");

        out.writeUINT(payloadLength);
        out.writeUINT(302);
        out.writeVariableDataLengthType(new VariableLengthDataType(stringType, byteData));
        out.flush();
    }

    /**
     * This function sends the total seatcount for a given license .
     */
    private void handleGetLicenseRequest(CVDInputStream in) throws IOException {
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Session::handleCheckoutLicenseRequest() invoked for Session" + uniqueId);

        final VariableLengthDataType data = in.readVariableDataLengthType();
        final String licRequestStr = data.getPayloadAsString();

        if (licRequestStr == null)
            throw new IllegalArgumentException("license String is null");

        final short stringType = data.getTag();

        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Session::handleCheckoutLicenseRequest(). License requested for " + licRequestStr);

        if ("RECORDING".equals(licRequestStr)) {
            Log.getLog().log("RecordingCount must be read from config API directly. See ddts CSCsb23557 - SL needs to retrieve recording count from native config object instead of CVD", LogLevels.ERROR);
            throw new IllegalArgumentException("RecordingCount must be read from config API directly. See ddts CSCsb23557");
        }
        final License license = Cluster.getCluster().getLicense();
        int seatCount = license.get(licRequestStr);

        // The request's own tag is added in the place where other replies add stringType; a tag of
        // 2 with an 8-byte name gives 1 + 2 + 8 + 4 = 15.
        final int payloadLength = 1 + stringType + data.getLength() +/*int*/ 4;

        if (Log.isEnabled(Log.DEBUG)) {
            final StringBuffer tbuf = new StringBuffer(128);
            tbuf.append("stringType= " + stringType);
            tbuf.append(" data.getLength=" + data.getLength());
            tbuf.append(" license.get=" + seatCount);
            tbuf.append(" payloadLength=" + payloadLength);
            Log.debug("Session::handleCheckoutLicenseRequest() " + tbuf);
        }
        out.writeUINT(payloadLength);
        out.writeUINT(402);
        out.writeVariableDataLengthType(data);
        out.writeUINT(seatCount);
        out.flush();
    }

    /**
     * This function sends the SUCCESS/Failure message back for a given license request .
     */
    private void handleCheckoutLicenseRequest(CVDInputStream in) throws IOException {
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Session::handleCheckoutLicenseRequest() invoked for Session" + uniqueId);

        final VariableLengthDataType data = in.readVariableDataLengthType();
        final String licRequestStr = data.getPayloadAsString();

        if (licRequestStr == null)
            throw new IllegalArgumentException("license String is null");

        final short stringType = data.getTag();
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Session::handleCheckoutLicenseRequest()- License requested for " + licRequestStr);
        final License license = Cluster.getCluster().getLicense();
        final boolean retFlag = license.checkout(licRequestStr);

        final int retValue = (retFlag == true) ? 1 : 0;
        final int payloadLength = 1 + stringType + data.getLength() +/*int*/ 4;

        if (Log.isEnabled(Log.DEBUG)) {
            final StringBuffer tbuf = new StringBuffer(128);
            tbuf.append("stringType= " + stringType);
            tbuf.append(" data.getLength=" + data.getLength());
            tbuf.append(" license.checkout=" + retFlag);
            tbuf.append(" retValue=" + retValue);
            tbuf.append(" payloadLength=" + payloadLength);
            Log.debug("Session::handleCheckoutLicenseRequest() " + tbuf);
        }

        out.writeUINT(payloadLength);
        out.writeUINT(404);
        out.writeVariableDataLengthType(data);
        out.writeUINT(retValue);
        out.flush();
    }

    /**
     * Handles a smart license reservation request and sends the JSON result back.
     */
    private void handleLicenseReservationRequests(CVDInputStream in) throws IOException {
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Session::handleSLRRequests() invoked for Session" + uniqueId);

        final short tag = in.readUCHAR(); //Request Data tag ID
        final int len = in.readUINT(); //Data Length
        final String payload = in.readSTRING((short) len); //Actual Data

        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug(String.format("Session::handleSLRRequests(). Data tag %d , length is %d and Data is %s", tag, len, payload));
        }

        final JsonObject slrReqJson = new JsonParser().parse(payload).getAsJsonObject();
        final CVDMessageConstants.LicenseReservationOperation operation = CVDMessageConstants.LicenseReservationOperation.valueOf(slrReqJson.get("operation").getAsString());

        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Operation is" + operation);

        JsonObject respJson = new JsonObject();
        switch (operation) {
            case ENABLE_RESERVATION:
                respJson = SmartLicenseSLRService.INSTANCE.enableReservation();
                break;
            case REQUEST_RESERVATION:
                respJson = SmartLicenseSLRService.INSTANCE.requestReservation();
                break;
            case REQUEST_RESERVATION_PERMANENT:
                respJson = SmartLicenseSLRService.INSTANCE.requestReservationPermanent();
                break;
            // authCode arrives Base64 encoded and is decoded to a string before it reaches the
            // reservation service; RETURN_RESERVATION_WITH_AUTHCODE below does the same.
            case INSTALL_AUTH:
                String authCode = slrReqJson.get("authCode").getAsString();
                respJson = SmartLicenseSLRService.INSTANCE.installAuth(new String(Base64.decodeBase64(authCode)));
                break;
            case CANCEL_RESERVATION:
                respJson = SmartLicenseSLRService.INSTANCE.cancelReservation();
                break;
            case DISABLE_RESERVATION:
                respJson = SmartLicenseSLRService.INSTANCE.disableReservation();
                break;
            case RETURN_RESERVATION:
                // Optional.absent tells returnReservation that no authorization code was supplied.
                respJson = SmartLicenseSLRService.INSTANCE.returnReservation(Optional.<String>absent());
                break;
            case RETURN_RESERVATION_WITH_AUTHCODE:
                final String authorizationCode = slrReqJson.get("authCode").getAsString();
                respJson = SmartLicenseSLRService.INSTANCE.returnReservation(Optional.of(new String(Base64.decodeBase64(authorizationCode))));
                break;
            // Reached only for an enum constant with no case above; the reply names the operation
            // and the reason instead of calling the service.
            default:
                if (Log.isEnabled(Log.DEBUG))
                    Log.debug(String.format("Operation %s not found !", operation));
                respJson = new JsonObject();
                respJson.addProperty("operation", operation.toString());
                respJson.addProperty("result", "success");
                respJson.addProperty("failureReason", "Unsupported operation :" + operation);
        }
        sendSLRResponseMsg(respJson);
    }

    /**
     * Sends the JSON reply as type 705, writing the string type and the byte count as separate
     * words followed by the raw bytes, rather than going through writeVariableDataLengthType.
     */
    private void sendSLRResponseMsg(JsonObject responseMsg) throws IOException {
        final byte[] byteData = responseMsg.toString().getBytes();
        final int size = byteData.length;
        final short stringType = CLIUtil.getStringType(size);
        int payloadLength = 0;

        payloadLength = 1 + stringType + size;
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Payload Length : " + payloadLength + "  length of the bytes of string is " + size + " string type is " + stringType);
            Log.debug("Data send to response : " + responseMsg);
            Log.debug("Writing the data to the stream ");
        }

        out.writeUINT(payloadLength);
        out.writeUINT(705);
        out.writeUINT(stringType);
        out.writeUINT(size);
        out.write(byteData);
        out.flush();
    }

    /**
     * Sends a response to the register license notification command .
     */
    private void handleRegisterLicenseListener(CVDInputStream in) throws IOException {

        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Session::handleRegisterLicenseListener() invoked for Session" + uniqueId);

        licenseNotification = true;
        out.writeUINT(0);                          //Length of the message
        out.writeUINT(406);
        out.flush();
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Session::handleRegisterLicenseListener() - License notification enabled for session" + uniqueId);
    }

    /**
     * Sends a response to the unregister license notification command .
     */
    private void handleUnRegisterLicenseListener(CVDInputStream in) throws IOException {
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Session::handleUnRegisterLicenseListener() invoked for Session" + uniqueId);

        licenseNotification = false;
        out.writeUINT(0);                              //Length of the message
        out.writeUINT(408);
        out.flush();
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Session::handleUnRegisterLicenseListener() - License notification disabled for this session" + uniqueId);
    }

    /**
     * When the session has to be notified of License change this method gets invoked.
     */
    void sendUnsolicitedLicenseChangedEvent()
            throws IOException {
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Session::sendUnsolicitedLicenseChangedEvent() invoked for Session" + uniqueId);

        if (licenseNotification == true) {
            if (Log.isEnabled(Log.DEBUG))
                Log.debug("Session::sendUnsolicitedLicenseChangedEvent() Sending UNSOLICITED_LICENSE_CHANGED event for Session" + uniqueId);

            out.writeUINT(0);
            out.writeUINT(409);          // message type
            out.flush();
        } else {
            if (Log.isEnabled(Log.DEBUG))
                Log.debug("Session::sendUnsolicitedLicenseChangedEvent() -  License notification is not enabled for Session" + uniqueId);
        }
    }

    /**
     * Handles the register component state change event command.
     */
    private void handleRegisterEnableComponent(CVDInputStream in) throws IOException {

        final VariableLengthDataType data = in.readVariableDataLengthType();
        final String compType = data.getPayloadAsString();

        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Session::handleRegisterEnableComponent() invoked for Session" + uniqueId);

        if (componentTypesList == null) {
            componentTypesList = Collections.synchronizedSet(new HashSet(5));
        }

        // Registering a type that is already present changes nothing, but the reply with the
        // current snapshot is still sent.
        if (!componentTypesList.contains(compType)) {
            if (!componentTypesList.add(compType)) {
                if (Log.isEnabled(Log.DEBUG))
                    Log.debug("Session::handleRegisterEnableComponent() - Unable to add " + compType + " into the Set");
            } else {
                if (Log.isEnabled(Log.DEBUG))
                    Log.debug("Session::handleRegisterEnableComponent() - " + compType + " added into the Set");
            }
        } else {
            if (Log.isEnabled(Log.DEBUG))
                Log.debug("Session::handleRegisterEnableComponent() - " + compType + " already exists in the vector");
        }

        final List dataList = getComponentData(compType);
        final int dataSize = dataList.size();
        final byte[] byteData = compType.getBytes();
        final int size = byteData.length;
        final short stringType = CLIUtil.getStringType(size);
        int payloadLength = 1 + stringType + size;

        //payloadLength also holds the number of components and
        //24 bytes (address, NodeId, LastActivationTime, UpgradeTime) per component
        payloadLength += /*int*/ 4;
        // Example: with stringType s, a 5-byte type and 2 enabled components, the length is 1 + s
        // + 5 + 4 + 48.
        payloadLength += dataSize * 24;

        if (Log.isEnabled(Log.DEBUG)) {
            final StringBuffer tbuf = new StringBuffer(128);
            tbuf.append("compType= " + compType);
            tbuf.append(" stringType= " + stringType);
            tbuf.append(" compType.getLength=" + size);
            tbuf.append(" noOfComp=" + dataSize);
            tbuf.append(" payloadLength=" + payloadLength);
            Log.debug("Session::handleRegisterEnableComponent() " + tbuf);
        }
        out.writeUINT(payloadLength);
        out.writeUINT(502);
        out.writeVariableDataLengthType(data);
        out.writeUINT(dataSize);
        if (dataSize > 0) {
            for (int i = 0; i < dataSize; i++) {
                final ComponentData compData = (ComponentData) dataList.get(i);
                final InetAddress address = compData.getIPAddress();
                final int nodeId = compData.getNodeId();
                final long lastActiveTime = compData.getLastActivationTime();
                long upgradeTime = compData.getUpgradeTime();
                if (Log.isEnabled(Log.DEBUG)) {
                    StringBuffer tbuf = new StringBuffer(128);
                    tbuf.append(" nodeIp=" + address.toString());
                    tbuf.append(" nodeId=" + nodeId);
                    tbuf.append(" lastActivationTime=" + lastActiveTime);
                    tbuf.append(" upgradeTime=" + upgradeTime);
                    Log.debug(tbuf.toString());
                }

                out.writeIP(address);
                out.writeUINT(nodeId);
                out.writeLong(lastActiveTime);
                out.writeLong(upgradeTime);
            }
        }
        out.flush();
    }

    /**
     * This method removes the Component from the vector list.
     */
    private void handleUnRegisterEnableComponent(CVDInputStream in) throws IOException {

        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Session::handleUnRegisterLicenseListener() invoked for Session" + uniqueId);

        final VariableLengthDataType data = in.readVariableDataLengthType();
        final String compType = data.getPayloadAsString();
        if (componentTypesList.contains(compType)) {
            componentTypesList.remove(compType);
            if (Log.isEnabled(Log.DEBUG))
                Log.debug("Session::handleUnRegisterEnableComponent() - " + compType + " matched & removed from the Set");

            out.writeUINT(0);
            out.writeUINT(504);
            out.flush();
        } else {
            if (Log.isEnabled(Log.DEBUG))
                Log.debug("Session::handleUnRegisterEnableComponent() - " + compType + " doesn't exists in the Set");
            throw new IllegalStateException("Component " + compType + " does't match");
        }
    }

    /**
     * When the component gets enabled/disabled or component token transits to another node
     * this method gets invoked.
     */
    void sendUnsolicitedComponentStateChangeEvent(boolean enableFlag,
                                                  Component comp)
            throws IOException {
        final String compType = comp.getType();
        final byte[] byteData = compType.getBytes();
        final int size = byteData.length;
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Session::sendUnsolicitedComponentStateChangeEvent() invoked for Session" + uniqueId);

        if (componentTypesList == null) {
            if (Log.isEnabled(Log.DEBUG))
                Log.debug("Session::sendUnsolicitedComponentStateChangeEvent() this session is not registered for this event");
            return;
        }

        final int listsize = componentTypesList.size();
        if (listsize <= 0) {
            if (Log.isEnabled(Log.DEBUG))
                Log.debug("Session::sendUnsolicitedComponentStateChangeEvent() componentTypeList is empty");
            return;
        }

        if (componentTypesList.contains(compType)) {
            final short stringType = CLIUtil.getStringType(size);
            final Node node = comp.getNode();
            final int enable = (enableFlag == true) ? 1 : 0;
            final InetAddress address = node.getAddress();
            final int nodeId = node.getId();
            final long lastActiveTime = comp.getActivationTime();
            long upgradeTime = comp.getUpgradeTime();
            // For a 5-byte type and stringType s, the total after the seven additions below is 1 +
            // s + 5 + 28.
            int payloadLength = 1 + stringType + size;
            // enable, address, nodeId and the two long times: 28 bytes
            payloadLength += 4;
            payloadLength += 4;
            payloadLength += 4;
            payloadLength += 4;
            payloadLength += 4;
            payloadLength += 4;
            payloadLength += 4;
            if (Log.isEnabled(Log.DEBUG)) {
                final StringBuffer tbuf = new StringBuffer(128);
                tbuf.append("stringType= " + stringType);
                tbuf.append(" compType.getLength=" + size);
                tbuf.append(", componentEnable=" + enable);
                tbuf.append(", nodeIp=" + address);
                tbuf.append(", nodeId=" + nodeId);
                tbuf.append(", lastActivationTime =" + lastActiveTime);
                tbuf.append(", upgradeTime=" + upgradeTime);
                tbuf.append(", payloadLength=" + payloadLength);
                Log.debug("Session::sendUnsolicitedComponentStateChangeEvent() " + tbuf);
            }
            out.writeUINT(payloadLength);
            out.writeUINT(505);
            out.writeVariableDataLengthType(new VariableLengthDataType(stringType, byteData));
            out.writeUINT(enable);
            out.writeIP(address);
            out.writeUINT(nodeId);
            out.writeLong(lastActiveTime);
            out.writeLong(upgradeTime);
            out.flush();
        } else {
            if (Log.isEnabled(Log.DEBUG))
                Log.debug("Session::sendUnsolicitedLicenseChangedEvent() - " + compType + " did not match the vector list");
        }
    }

    public int getUniqueId() {
        return uniqueId;
    }

    /**
     * Iterates the nodes while holding the cluster object's monitor. Each node whose top-level
     * service of that name is enabled contributes its first address and the service state, so such
     * a node must have at least one address. Nodes without the service are skipped, and an unknown
     * name yields an empty list.
     */
    List getEnabledServices(String name) {
        if (null == name) {
            throw new NullPointerException("illegal null name");
        }
        final List tmp = new ArrayList();
        final CVDCluster cluster = manager.getCluster();
        synchronized (cluster) {
            for (Iterator i = cluster.getNodes(); i.hasNext(); ) {
                final CVDNode node = (CVDNode) i.next();
                final CVDService service = node.getTopLevelService(name);
                if (service == null)
                    continue;

                if (service.isEnabled()) {
                    tmp.add(new AddressStatePair(node.getAddresses()[0], service.getState()));
                }
            }
        }
        return tmp;
    }

    /**
     * Returns the first address of the first node, in iteration order, whose top-level service of
     * that name reports isMaster; returns null when no node does or the name is unknown.
     */
    InetAddress getMaster(String name) {
        if (name == null) {
            throw new NullPointerException("illegal null name");
        }
        final CVDCluster cluster = manager.getCluster();
        synchronized (cluster) {
            for (Iterator i = cluster.getNodes(); i.hasNext(); ) {
                final CVDNode node = (CVDNode) i.next();
                final CVDService service = node.getTopLevelService(name);
                if (service == null)
                    continue;

                if (service.isMaster()) {
                    return node.getAddresses()[0];
                }
            }
        }
        return null;
    }

    /**
     * This function returns the list of all the enabled components of a particular type.
     */

    public List getComponentData(String compType) {
        final List compList = new Vector();
        Node node = null;
        Component component = null;
        final Cluster cluster = Cluster.getCluster();
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Session::getComponentData() invoked for " + compType);

        for (Iterator in = cluster.getNodes(); in.hasNext(); ) {
            node = (Node) in.next();
            component = node.getComponent(compType);
            if (component != null) {
                if (component.isEnabled()) {
                    ComponentData data = new ComponentData(node.getAddress(), node.getId(), component.getActivationTime(), component.getUpgradeTime());
                    compList.add(data);
                } else {
                    if (Log.isEnabled(Log.DEBUG))
                        Log.debug("Session::getComponentData() - " + compType + " is not enabled for NodeId=" + node.getId());
                }
            } else {
                if (Log.isEnabled(Log.DEBUG))
                    Log.debug("Session::getComponentData() - " + compType + " not found or bad componentType name");
            }
        }
        return compList;
    }

    public CVDOutputStream getOutputStream() {
        return out;
    }

    public CVDInputStream getInputStream() {
        return in;
    }

    /**
     * Immutable address and state pair, built by getEnabledServices and read back by
     * handleEnableServicesSnapshot.
     */
    final class AddressStatePair {
        private final InetAddress address;
        private final int state;

        AddressStatePair(final InetAddress address,
                         final int state) {
            super();

            this.address = address;
            this.state = state;
        }

        public InetAddress getAddress() {
            return address;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * Holder for one enabled component's node address, node id, activation time and upgrade time,
     * built by getComponentData and written in that order by handleRegisterEnableComponent.
     */
    final class ComponentData {

        private InetAddress ipAddress;
        private int nodeId;
        private long lastActivationTime;
        private long upgradeTime;

        ComponentData(InetAddress ip,
                      int id,
                      long lastActiveTime,
                      long upgradeTime) {
            this.ipAddress = ip;
            this.nodeId = id;
            this.lastActivationTime = lastActiveTime;
            this.upgradeTime = upgradeTime;

        }

        public InetAddress getIPAddress() {
            return ipAddress;
        }

        public int getNodeId() {
            return nodeId;
        }

        public long getLastActivationTime() {
            return lastActivationTime;
        }

        public long getUpgradeTime() {
            return upgradeTime;
        }
    }
}
