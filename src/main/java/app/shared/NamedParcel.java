/*
 * Mutable int and string, written to a Parcel as fields 2 and 3. With no constructor declared, a
 * new instance starts with code 0 and message null.
 */
package app.shared;

import android.os.Parcel;
import android.os.Parcelable;
import common.AbstractSafeParcelable;

public final class NamedParcel extends AbstractSafeParcelable {
   public static final Parcelable.Creator<NamedParcel> CREATOR = new ParcelCreator(3);
   public int code;
   public String message;

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      int header = SafeParcelWriter.h(parcel, 20293);
      int codeValue = this.code;
      // This j call and the writeInt after it go together, in this order.
      SafeParcelWriter.j(parcel, 2, 4);
      parcel.writeInt(codeValue);
      SafeParcelWriter.d(parcel, 3, this.message);
      SafeParcelWriter.i(parcel, header);
   }
}
