/*
 * Round-trips a cluster service through Java serialization in memory to check what the reader ends
 * up with. One test checks that a deserialized service still accepts components. The other checks
 * that a pid and start time set on a service marked as an older stream version survive being
 * written again. The fixtures build one node, one component and one service sharing the same
 * version values.
 */
package com.cisco.cluster.impl.api.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;

import org.junit.Test;

public class CVDServiceSerializationTest {

    /**
     * The first test takes the component from this original service's getComponents, so it relies
     * on the service listing its component.
     */
    private static CVDService newService() throws Exception {
        CVDVersionInfo versionInfo = new CVDVersionInfo(1L, 1L, "12.5.1", "0", "0", "IDS", "14");
        CVDNode node = new CVDNode(1, "uccx1", new InetAddress[] { InetAddress.getLoopbackAddress() },
                new String[] { "00:00:00:00:00:01" }, 1099, 2099, versionInfo, null, true);
        CVDComponent component = new CVDComponent("CRS Engine", node, null, 0, 1L, 1L, "12.5.1",
                CVDService.CONTROLLER_TYPE_SIMPLE, false, 2, "/opt", false, 0L);
        return new CVDService("Cisco Unified CCX Engine", "Engine", node, component, null, null, 0,
                1L, 1L, "12.5.1", CVDService.CONTROLLER_TYPE_SIMPLE, false, false);
    }

    private static CVDService copy(CVDService service) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(service);
        out.close();
        // Writing and then reading the bytes yields a separate object graph, so changes to the
        // copy do not reach the original.
        return (CVDService) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    /**
     * A service received in a snapshot gets its components attached again.
     */
    @Test
    public void deserializedServiceTakesComponents() throws Exception {
        CVDService service = newService();
        CVDService received = copy(service);
        // The component comes from the original; the assertion shows the copy's component
        // collection is usable again after reading.
        received.addComponent((CVDComponent) service.getComponents().next());
        assertTrue(received.getComponents().hasNext());
    }

    /**
     * A service read from a version 2 stream gets a pid and start time, then is sent on: the
     * next reader must see both.
     */
    @Test
    public void serviceReadFromOlderStreamKeepsNewFieldsWhenSentOn() throws Exception {
        CVDService service = newService();
        // serialVersion is private, so reflection forces it to 2 to make the service look like one
        // read from an older stream.
        Field serialVersion = CVDService.class.getDeclaredField("serialVersion");
        serialVersion.setAccessible(true);
        serialVersion.setInt(service, 2);
        service.setPid(4242);
        service.setStartTime(1234567L);
        CVDService received = copy(service);
        // The values set after the version was lowered must reach the next reader.
        assertEquals(4242, received.getPid());
        assertEquals(1234567L, received.getStartTime());
    }
}
