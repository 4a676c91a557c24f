package descriptor;

import a2.s_2;

import java.util.Collections;
import java.util.Map;

/**
 * Describes a named field with a map of properties; two descriptors are equal only when both the
 * name and the properties map match. Neither value is checked for null, so equals, hashCode and
 * toString throw NullPointerException when either is null.
 */
public final class FieldDescriptor {
    public final String name;
    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    public static s_2 builder(String name) {
        // Passes the name on to a new s_2 along with two fixed arguments.
        return new s_2(10, name, false);
    }

    public static FieldDescriptor of(String name) {
        // Gives a descriptor with no properties, so of("id") equals new FieldDescriptor("id", an
        // empty map).
        return new FieldDescriptor(name, Collections.EMPTY_MAP);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor fieldDescriptor = (FieldDescriptor) other;
        return this.name.equals(fieldDescriptor.name) && this.properties.equals(fieldDescriptor.properties);
    }

    @Override
    public final int hashCode() {
        // Combines the same two values that equals compares, so equal descriptors always hash
        // alike; for example, an empty map (hash 0) leaves 31 times the name's hash.
        return this.properties.hashCode() + (this.name.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // Prints only the property values, not their keys, so two descriptors with different keys
        // can print alike.
        return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
    }
}
