// Stand-in for the GDT (com.qq.e) ads SDK: the view of a loaded native ad. The stand-in loads no ads,
// so a view has nothing to render and reports onRenderFail.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    public NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    public void render() {
        listener.onRenderFail(this);
    }
}
