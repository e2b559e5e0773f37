/*
 * Checks that the protobuf-generated enum MessageIds maps numbers, names and descriptors onto each
 * other in both directions, and how it handles numbers it does not know.
 */
package com.miriren.common.entity.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.google.protobuf.Descriptors;

import org.junit.Test;

public class MessageIdsTest {
    @Test
    public void numbersNamesAndDescriptorsMapBothWays() {
        // 1101 resolves to MSG_TRANS_MESSAGE, both through forNumber and through the internal
        // value map.
        Message.MessageIds id = Message.MessageIds.forNumber(1101);
        assertSame(Message.MessageIds.MSG_TRANS_MESSAGE, id);
        assertEquals(1101, id.getNumber());
        assertSame(id, Message.MessageIds.internalGetValueMap().findValueByNumber(1101));

        Descriptors.EnumValueDescriptor descriptor = id.getValueDescriptor();
        assertEquals("MSG_TRANS_MESSAGE", descriptor.getName());
        assertEquals(1101, descriptor.getNumber());
        assertSame(id, Message.MessageIds.valueOf(descriptor));
        // Every value except UNRECOGNIZED must have a descriptor with the same name and number,
        // since UNRECOGNIZED has no number.
        for (Message.MessageIds each : Message.MessageIds.values()) {
            if (each != Message.MessageIds.UNRECOGNIZED) {
                assertEquals(each.name(), each.getValueDescriptor().getName());
                assertEquals(each.getNumber(), each.getValueDescriptor().getNumber());
            }
        }
    }

    @Test
    public void unknownNumbersAndUnrecognized() {
        // Numbers without a value, such as 2500 or -1, give null and not UNRECOGNIZED, while
        // asking UNRECOGNIZED for its number throws.
        assertNull(Message.MessageIds.forNumber(2500));
        assertNull(Message.MessageIds.forNumber(-1));
        assertThrows(IllegalArgumentException.class, Message.MessageIds.UNRECOGNIZED::getNumber);
    }
}
