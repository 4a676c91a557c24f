/*
 * Abstract Service base that only declares a zero-valued FLAG_DEFAULT constant.
 */
package app.dialog;

import android.app.Service;

public abstract class BaseService extends Service {
    public static final int FLAG_DEFAULT = 0;
}
