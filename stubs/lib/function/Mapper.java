// Stand-in for AndroidX's arch Function (not served here): maps a value to another.
package function;

public interface Mapper {
    Object map(Object value);
}
