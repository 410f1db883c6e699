/*
 * Shows an alarm page over the lock screen. onCreate sets window flags to wake the screen and show
 * above the keyguard, and builds the whole layout in code: a title, a live clock, an icon, a
 * label, a hint, and a stop button pinned to the bottom by a weighted spacer. It then registers
 * stopReceiver for the ALARM_STOPPED broadcast. eventId holds the event from the starting intent
 * and is replaced by onNewIntent. The receiverRegistered flag pairs that registration with the
 * single unregister in onDestroy.
 */
package com.evritro.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextClock;
import android.widget.TextView;

import unnamed.AlarmStopReceiver;
import unnamed.StopButtonListener;

public final class AlarmActivity extends Activity {
    /**
     * The activity builds its own instance with 0. The playback service builds another one with 1.
     */
    public final AlarmStopReceiver stopReceiver =
        new AlarmStopReceiver(this, 0);
    /**
     * True only between registerReceiver in onCreate and unregisterReceiver in onDestroy.
     * Unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    public boolean receiverRegistered;
    /**
     * Once set, later returnToHome calls return at once, so home is not launched twice and the
     * task is not finished twice.
     */
    public boolean finishing;
    public String eventId;

    public final void returnToHome() {
        if (finishing) {
            return;
        }
        // The flag is set before startActivity, so a re-entrant call returns early.
        finishing = true;
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is needed to start the launcher as its own task. finishAndRemoveTask then also
        // drops this alarm task from recents.
        home.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        );
        startActivity(home);
        finishAndRemoveTask();
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onBackPressed() {
        // Back does not finish the page. The task only moves behind others, so the alarm page
        // stays alive.
        moveTaskToBack(true);
    }
    /**
     * The dark tone is used for the clock and label. The lighter secondary tone is used for the
     * title and hint.
     */
    public static final int TEXT_PRIMARY_COLOR = Color.rgb(32, 33, 36);
    public static final int TEXT_SECONDARY_COLOR = Color.rgb(111, 107, 103);

    @Override
    @SuppressWarnings("deprecation")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These window flags cover older releases. From API 27 they are deprecated, and
        // setShowWhenLocked and setTurnScreenOn below do the same job.
        final int flags =
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        getWindow().addFlags(flags);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }
        getWindow().setStatusBarColor(Color.WHITE);
        getWindow().setNavigationBarColor(Color.WHITE);
        // The light-bar flags switch to dark system icons so they stay visible on the white status
        // and navigation bars.
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        );
        // Null when the starting intent has no eventId extra.
        eventId = getIntent().getStringExtra("eventId");

        // Sizes are written in dp and multiplied by density to get pixels. For example, 28 dp at
        // density 2.75 gives (int) 77.0 = 77 px of side padding.
        final float density = getResources().getDisplayMetrics().density;
        final LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        final int horizontal = (int) (28 * density);
        root.setPadding(
            horizontal,
            (int) (48 * density),
            horizontal,
            (int) (32 * density)
        );
        root.setBackgroundColor(Color.WHITE);

        final TextView title = new TextView(this);
        title.setText("EvriTro");
        title.setTextColor(TEXT_SECONDARY_COLOR);
        title.setTextSize(17);
        title.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        root.addView(title);

        // TextClock picks h:mm or HH:mm from the device's 12/24-hour setting and updates itself
        // each minute.
        final TextClock clock = new TextClock(this);
        clock.setFormat12Hour("h:mm");
        clock.setFormat24Hour("HH:mm");
        clock.setTextColor(TEXT_PRIMARY_COLOR);
        clock.setTextSize(64);
        clock.setGravity(Gravity.CENTER);
        final LinearLayout.LayoutParams clockParams =
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
        clockParams.topMargin = (int) (36 * density);
        root.addView(clock, clockParams);

        final ImageView icon = new ImageView(this);
        icon.setImageResource(android.R.drawable.ic_lock_idle_alarm);
        icon.setColorFilter(Color.rgb(239, 103, 87));
        icon.setContentDescription("响铃告警");
        final LinearLayout.LayoutParams iconParams =
            new LinearLayout.LayoutParams(
                (int) (72 * density),
                (int) (72 * density)
            );
        iconParams.topMargin = (int) (42 * density);
        root.addView(icon, iconParams);

        final TextView name = new TextView(this);
        name.setText("响铃告警");
        name.setTextColor(TEXT_PRIMARY_COLOR);
        name.setTextSize(28);
        name.setGravity(Gravity.CENTER);
        name.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        final LinearLayout.LayoutParams nameParams =
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
        nameParams.topMargin = (int) (20 * density);
        root.addView(name, nameParams);

        final TextView hint = new TextView(this);
        hint.setText("收到一条新告警，解锁后可在 EvriTro 中查看详情");
        hint.setTextColor(TEXT_SECONDARY_COLOR);
        hint.setTextSize(16);
        hint.setGravity(Gravity.CENTER);
        final LinearLayout.LayoutParams hintParams =
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
        hintParams.topMargin = (int) (12 * density);
        root.addView(hint, hintParams);

        // Zero height with weight 1 makes this spacer take all leftover vertical space, which
        // pushes the stop button to the bottom.
        root.addView(
            new Space(this),
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f
            )
        );

        final Button stop = new Button(this);
        stop.setText("停止并确认");
        stop.setTextSize(18);
        stop.setAllCaps(false);
        stop.setTextColor(Color.WHITE);
        // The same 64 dp value serves as the button's minimum height and its fixed layout height.
        final int height = (int) (64 * density);
        stop.setMinHeight(height);
        final GradientDrawable stopBackground = new GradientDrawable();
        stopBackground.setShape(GradientDrawable.RECTANGLE);
        stopBackground.setCornerRadius((int) (8 * density));
        stopBackground.setColor(Color.rgb(198, 65, 55));
        stop.setBackground(stopBackground);
        stop.setOnClickListener(
            new StopButtonListener(this)
        );
        root.addView(
            stop,
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
            )
        );

        setContentView(root);

        // While the flag is set, a second registration is skipped, so one registration matches the
        // one unregister in onDestroy.
        if (receiverRegistered) return;
        final IntentFilter filter =
            new IntentFilter("com.evritro.app.action.ALARM_STOPPED");
        // From API 33 a registered receiver declares whether it is exported. NOT_EXPORTED limits
        // it to broadcasts sent by this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                stopReceiver,
                filter,
                Context.RECEIVER_NOT_EXPORTED
            );
        } else {
            registerReceiver(stopReceiver, filter);
        }
        receiverRegistered = true;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest launch. eventId switches to the new
        // event without rebuilding the views.
        setIntent(intent);
        eventId = intent.getStringExtra("eventId");
    }

    @Override
    public final void onDestroy() {
        // The flag prevents a second unregister, which would throw.
        if (receiverRegistered) {
            unregisterReceiver(stopReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }
}
