/* Stand-in for the Umeng update SDK (not served by any registry): button callback of the update dialog. */
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
