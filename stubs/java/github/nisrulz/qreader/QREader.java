// Stand-in for github.nisrulz.qreader.QREader (QREader, a camera QR scanner that cannot be had
// here). There is no camera: whoever plays the camera's part, in a run or a test, hands the
// scanned text to the started reader with QREader.scan(text).
package github.nisrulz.qreader;

import android.content.Context;
import android.view.SurfaceView;

public class QREader {
    public static final int BACK_CAM = 0;

    private static QREader started;
    private final QRDataListener listener;

    private QREader(QRDataListener listener) {
        this.listener = listener;
    }

    public void initAndStart(SurfaceView surfaceView) {
        started = this;
    }

    public void releaseAndCleanup() {
        if (started == this) started = null;
    }

    /**
     * The camera's part: the started reader's listener is told the text. Returns false when no
     * reader is started (nothing is listening).
     */
    public static boolean scan(String text) {
        QREader reader = started;
        if (reader == null) return false;
        reader.listener.onDetected(text);
        return true;
    }

    /** Facing, autofocus and size set up a camera, which the stand-in has not. */
    public static class Builder {
        private final QRDataListener listener;

        public Builder(Context context, SurfaceView surfaceView, QRDataListener listener) {
            this.listener = listener;
        }

        public Builder facing(int facing) {
            return this;
        }

        public Builder enableAutofocus(boolean autofocus) {
            return this;
        }

        public Builder height(int height) {
            return this;
        }

        public Builder width(int width) {
            return this;
        }

        public QREader build() {
            return new QREader(listener);
        }
    }
}
