/*
 * Holds three final ints, a final long and a mutable version, and writes them to a Parcel as
 * fields 2 to 6: version, width, height, timestamp, then flags.
 */
package app.shared;

import android.os.Parcel;
import android.os.Parcelable;
import common.AbstractSafeParcelable;

public final class PacketRecord extends AbstractSafeParcelable {
   public static final Parcelable.Creator<PacketRecord> CREATOR = new ParcelCreator(8);
   public final int width;
   public final int height;
   public final int flags;
   public final long timestamp;

   /**
    * version is the only non-final field, so the value written is whatever it holds when
    * writeToParcel runs.
    */
   public int version;

   /**
    * Arguments come in as flags then timestamp, but the parcel writes timestamp as field 5 and
    * flags as field 6.
    */
   public PacketRecord(int version, int width, int height, int flags, long timestamp) {
      this.version = version;
      this.width = width;
      this.height = height;
      this.timestamp = timestamp;
      this.flags = flags;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int parcelFlags) {
      int header = SafeParcelWriter.h(parcel, 20293);
      int versionValue = this.version;
      // The last argument of each j call matches the write that follows it: 4 before each
      // writeInt, 8 before writeLong.
      SafeParcelWriter.j(parcel, 2, 4);
      parcel.writeInt(versionValue);
      SafeParcelWriter.j(parcel, 3, 4);
      parcel.writeInt(this.width);
      SafeParcelWriter.j(parcel, 4, 4);
      parcel.writeInt(this.height);
      SafeParcelWriter.j(parcel, 5, 8);
      parcel.writeLong(this.timestamp);
      SafeParcelWriter.j(parcel, 6, 4);
      parcel.writeInt(this.flags);
      SafeParcelWriter.i(parcel, header);
   }
}
