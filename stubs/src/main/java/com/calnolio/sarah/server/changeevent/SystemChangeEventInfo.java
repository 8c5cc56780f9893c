// Stand-in for the framework's system change event info: who changed what, as event type, object and message.
package com.calnolio.sarah.server.changeevent;

import java.util.List;

public record SystemChangeEventInfo(long userId, short eventType, long objectId, int messageId, List<?> parameters) {
}
