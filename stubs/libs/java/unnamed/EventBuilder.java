// Stands in for the event builder of the tracking SDK used by com.valvaza.JustTrackSdkModule (the
// SDK is served by no registry here). It builds an event holding exactly what was set.
package unnamed;

public class EventBuilder {
    private final String name;
    private String dimension1;
    private String dimension2;
    private String dimension3;
    private double value;
    private EventUnit unit;

    public EventBuilder(String name) {
        this.name = name;
    }

    public EventBuilder setDimension1(String dimension1) {
        this.dimension1 = dimension1;
        return this;
    }

    public EventBuilder setDimension2(String dimension2) {
        this.dimension2 = dimension2;
        return this;
    }

    public EventBuilder setDimension3(String dimension3) {
        this.dimension3 = dimension3;
        return this;
    }

    public EventBuilder setValue(double value, EventUnit unit) {
        this.value = value;
        this.unit = unit;
        return this;
    }

    public Event build() {
        return new Event(name, dimension1, dimension2, dimension3, value, unit);
    }

    /**
     * A built event; the unit is null when no value was set.
     */
    public static final class Event {
        public final String name;
        public final String dimension1;
        public final String dimension2;
        public final String dimension3;
        public final double value;
        public final EventUnit unit;

        Event(String name, String dimension1, String dimension2, String dimension3, double value, EventUnit unit) {
            this.name = name;
            this.dimension1 = dimension1;
            this.dimension2 = dimension2;
            this.dimension3 = dimension3;
            this.value = value;
            this.unit = unit;
        }

        @Override
        public String toString() {
            return name + "[" + dimension1 + ", " + dimension2 + ", " + dimension3
                    + (unit == null ? "" : ", " + value + " " + unit) + "]";
        }
    }
}
