// Stand-in for github.nisrulz.qreader.QRDataListener (QREader, a camera QR scanner that cannot be
// had here): told the text of each QR code read.
package github.nisrulz.qreader;

public interface QRDataListener {
    void onDetected(String data);
}
