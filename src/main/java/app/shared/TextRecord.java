/*
 * Immutable group of fourteen strings, written to a Parcel as fields 1 to 14 in constructor order.
 * The write is framed by an h call at the start and an i call at the end.
 */
package app.shared;

import android.os.Parcel;
import android.os.Parcelable;
import common.AbstractSafeParcelable;

public final class TextRecord extends AbstractSafeParcelable {
   public static final Parcelable.Creator<TextRecord> CREATOR = new ParcelCreator(19);
   public final String title;
   public final String subtitle;
   public final String line1;
   public final String line2;
   public final String line3;
   public final String city;
   public final String region;
   public final String postalCode;
   public final String country;
   public final String phone;
   public final String email;
   public final String website;
   public final String fax;
   public final String notes;

   /**
    * All fourteen parameters are Strings, so arguments given out of order still compile and
    * quietly land in the wrong fields.
    */
   public TextRecord(String title, String subtitle, String line1, String line2, String line3, String city, String region, String postalCode, String country, String phone, String email, String website, String fax, String notes) {
      this.title = title;
      this.subtitle = subtitle;
      this.line1 = line1;
      this.line2 = line2;
      this.line3 = line3;
      this.city = city;
      this.region = region;
      this.postalCode = postalCode;
      this.country = country;
      this.phone = phone;
      this.email = email;
      this.website = website;
      this.fax = fax;
      this.notes = notes;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // The position h returns is held here and handed to i after field 14.
      int header = SafeParcelWriter.h(parcel, 20293);
      // Field numbers run 1 to 14 in declaration order; changing a number moves that value to
      // another field position in the parcel, so each number has to stay with its value.
      SafeParcelWriter.d(parcel, 1, this.title);
      SafeParcelWriter.d(parcel, 2, this.subtitle);
      SafeParcelWriter.d(parcel, 3, this.line1);
      SafeParcelWriter.d(parcel, 4, this.line2);
      SafeParcelWriter.d(parcel, 5, this.line3);
      SafeParcelWriter.d(parcel, 6, this.city);
      SafeParcelWriter.d(parcel, 7, this.region);
      SafeParcelWriter.d(parcel, 8, this.postalCode);
      SafeParcelWriter.d(parcel, 9, this.country);
      SafeParcelWriter.d(parcel, 10, this.phone);
      SafeParcelWriter.d(parcel, 11, this.email);
      SafeParcelWriter.d(parcel, 12, this.website);
      SafeParcelWriter.d(parcel, 13, this.fax);
      SafeParcelWriter.d(parcel, 14, this.notes);
      // Closing comes only after every field is written; adding a field means writing it before
      // this call.
      SafeParcelWriter.i(parcel, header);
   }
}
