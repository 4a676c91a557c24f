/*
 * Keeps a header, a title, a subtitle and four arrays in final fields and writes them to a Parcel
 * as fields 1 to 7, in constructor order. The write is framed by an h call at the start and an i
 * call at the end.
 */
package app.shared;

import android.os.Parcel;
import android.os.Parcelable;
import common.AbstractSafeParcelable;

public final class CompositeRecord extends AbstractSafeParcelable {
   public static final Parcelable.Creator<CompositeRecord> CREATOR = new ParcelCreator(18);
   public final HeaderRecord header;
   public final String title;
   public final String subtitle;
   public final LinkRecord[] links;
   public final ItemRecord[] items;
   public final String[] tags;
   public final NoteRecord[] notes;

   /**
    * Arrays are stored as passed, not copied, so later changes the caller makes to them show
    * through in what gets written.
    */
   public CompositeRecord(HeaderRecord header, String title, String subtitle, LinkRecord[] links, ItemRecord[] items, String[] tags, NoteRecord[] notes) {
      this.header = header;
      this.title = title;
      this.subtitle = subtitle;
      this.links = links;
      this.items = items;
      this.tags = tags;
      this.notes = notes;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // This local header holds the position h returns and is handed to i after the last field;
      // the field of the same name is written next through this.header.
      int header = SafeParcelWriter.h(parcel, 20293);
      SafeParcelWriter.c(parcel, 1, this.header, flags);
      SafeParcelWriter.d(parcel, 2, this.title);
      SafeParcelWriter.d(parcel, 3, this.subtitle);
      // The writer call follows the field kind: c for the header, d for single strings, e for the
      // string array, f for the object arrays.
      SafeParcelWriter.f(parcel, 4, this.links, flags);
      SafeParcelWriter.f(parcel, 5, this.items, flags);
      SafeParcelWriter.e(parcel, 6, this.tags);
      SafeParcelWriter.f(parcel, 7, this.notes, flags);
      SafeParcelWriter.i(parcel, header);
   }
}
