/*
 * Two onCode overloads let an error be reported with or without a detail string; onClose and
 * loadAssets carry no data.
 */
package unnamed;

/**
 * What the update screen reports to the menu that opened it: an error code, with or without a
 * detail text, or that loading has finished and the menu may go on.
 */
public interface CodeListener {
    void onCode(int code);

    void onCode(int code, String detail);

    void onClose();

    void loadAssets();
}
