/*
 * Immutable holder for one queued analytics event: an event name plus a single key/value
 * parameter, read by FAnalytics when the event is sent and printed by toString in debug logs.
 */
package vlad.games.vlibs.fanalytics;

class FAStructure {
    private final String event;
    private final String key;
    private final String value;

    FAStructure(final String event, final String key, final String value) {
        this.event = event;
        this.key = key;
        this.value = value;
    }

    String getEvent() {
        return event;
    }

    String getKey() {
        return key;
    }

    String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return ("event:" + event + ", key:" + key + ", value:" + value);
    }
}
