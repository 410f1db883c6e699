package unnamed;

import android.content.Intent;
import android.view.View;

import com.evritro.app.AlarmActionReceiver;
import com.evritro.app.AlarmActivity;

/** The alarm page's stop button: acknowledges as the notification action does, then goes home. */
public final class StopButtonListener implements View.OnClickListener {
    public final AlarmActivity activity;

    public StopButtonListener(AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent acknowledge = new Intent(activity, AlarmActionReceiver.class);
        acknowledge.putExtra("eventId", activity.eventId);
        new AlarmActionReceiver().onReceive(activity, acknowledge);
        activity.returnToHome();
    }
}
