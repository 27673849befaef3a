// Stand-in for the GDT (com.qq.e) ads SDK: the view of a loaded native ad. The stand-in loads no ads,
// so none is ever built; the constructor is only what a view needs, and render() has nothing to draw.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }
}
