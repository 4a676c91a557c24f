// Stand-in for a shrunk Play-services safe-parcelable record (not served here): compile-level, only what the app's code needs.
package app.shared;

import common.AbstractSafeParcelable;

public abstract class NoteRecord extends AbstractSafeParcelable {
}
