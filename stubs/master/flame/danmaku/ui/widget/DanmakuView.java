// Stand-in for DanmakuFlameMaster's DanmakuView: keeps the text items it is given and draws each scrolling right to left for a few seconds.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DanmakuView extends View {
    private static final long SHOW_MS = 6000;
    private static final int ROWS = 4;
    private final List<String> items = new ArrayList<>();
    private final List<Long> times = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    /**
     * Takes plain strings and starts scrolling them at once, whereas the library's view takes
     * BaseDanmaku items through addDanmaku after prepare.
     */
    public void addItem(String text) {
        items.add(text);
        times.add(SystemClock.uptimeMillis());
        invalidate();
    }

    public List<String> getItems() {
        return items;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        float rowHeight = paint.getTextSize() * 1.5f;
        boolean moving = false;
        for (int i = 0; i < items.size(); i++) {
            long age = now - times.get(i);
            if (age >= SHOW_MS) continue;
            float x = getWidth() - (getWidth() + paint.measureText(items.get(i))) * age / SHOW_MS;
            canvas.drawText(items.get(i), x, rowHeight * (1 + i % ROWS), paint);
            moving = true;
        }
        if (moving) postInvalidateOnAnimation();
    }
}
