// Stand-in for Play services' SafeParcelWriter under its shrunk names (not served here): compile-level, only the members the app's code calls.
package app.shared;

import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelWriter {
    // Field header: the id in the low 16 bits, the size in the high 16.
    public static void j(Parcel parcel, int id, int size) {
        parcel.writeInt(size << 16 | id);
    }

    // Opens a block whose size is patched in by i; returns where its data starts.
    public static int h(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void i(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void c(Parcel parcel, int id, Parcelable value, int flags) {
        if (value != null) {
            int start = h(parcel, id);
            value.writeToParcel(parcel, flags);
            i(parcel, start);
        }
    }

    public static void d(Parcel parcel, int id, String value) {
        if (value != null) {
            int start = h(parcel, id);
            parcel.writeString(value);
            i(parcel, start);
        }
    }

    public static void e(Parcel parcel, int id, String[] values) {
        if (values != null) {
            int start = h(parcel, id);
            parcel.writeStringArray(values);
            i(parcel, start);
        }
    }

    public static void f(Parcel parcel, int id, Parcelable[] values, int flags) {
        if (values != null) {
            int start = h(parcel, id);
            parcel.writeTypedArray(values, flags);
            i(parcel, start);
        }
    }
}
