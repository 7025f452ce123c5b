/*
 * Shows a large compass dialog that points from the device's position toward the green.
 * Coordinates and a starting angle arrive as arguments or as saved state. onViewCreated turns them
 * into two Location objects and sets the bearing between them as the compass offset. While
 * started, the dialog is registered on the default EventBus. Location events replace the stored
 * position, and azimuth events rotate and redraw the compass. The dialog dismisses itself on
 * pause.
 */
package app.golf.gps;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import app.ui.binding.CompassBinding;

import sensor.SensorBrightnessController;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.gps.CompassImageView;
import tw.com.welnenix.android.infrastructure.component.SafeDialogFragment;

public class CompassDialogFragment extends SafeDialogFragment {

    /**
     * Starting rotation handed to setPaintAndRotateAngle, and saved so that it survives
     * recreation.
     */
    private float initAngle;

    private Location currentLocation; // 裝置目前所在位置
    private Location greenLocation; // 果嶺位置

    private CompassBinding binding;

    private double greenLatitude;
    private double greenLongitude;
    private double currentLatitude;
    private double currentLongitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same keys as onSaveInstanceState; a missing key reads as 0.
        if (savedInstanceState == null) {
            greenLatitude = getArguments().getDouble("arg_green_latitude");
            greenLongitude = getArguments().getDouble("arg_green_longitude");
            currentLatitude = getArguments().getDouble("arg_current_latitude");
            currentLongitude = getArguments().getDouble("arg_current_longitude");
            initAngle = getArguments().getFloat("arg_init_angle");
        } else {
            greenLatitude = savedInstanceState.getDouble("arg_green_latitude");
            greenLongitude = savedInstanceState.getDouble("arg_green_longitude");
            currentLatitude = savedInstanceState.getDouble("arg_current_latitude");
            currentLongitude = savedInstanceState.getDouble("arg_current_longitude");
            initAngle = savedInstanceState.getFloat("arg_init_angle");

        }
        // The style is set in onCreate, before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.CustomDialogTheme);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = CompassBinding.inflate(inflater, container, false);
        View rootView = binding.getRoot();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Event handlers check binding for null, because events can still arrive after this point.
        binding = null;
    }

    private final View.OnClickListener dismissListener = view -> dismiss();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageButton closeButton = (ImageButton) view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(dismissListener);

        // Switches the compass view into its large drawing mode.
        binding.compassView.setIsBigCompass(true);

        greenLocation = new Location("green");
        greenLocation.setLongitude(greenLongitude);
        greenLocation.setLatitude(greenLatitude);

        currentLocation = new Location("current");
        currentLocation.setLongitude(currentLongitude);
        currentLocation.setLatitude(currentLatitude);

        // bearingTo gives degrees east of true north, from -180 to 180; a green due east of the
        // device gives about 90.
        double angle = currentLocation.bearingTo(greenLocation);

        // Turns the double bearing into the float the view takes, by way of its string form.
        binding.compassView.setOffsetAngle(Float.parseFloat(String.valueOf(angle)));
        binding.compassView.setPaintAndRotateAngle(initAngle);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putDouble("arg_green_latitude", greenLatitude);
        outState.putDouble("arg_green_longitude", greenLongitude);
        outState.putDouble("arg_current_latitude", currentLatitude);
        outState.putDouble("arg_current_longitude", currentLongitude);
        outState.putFloat("arg_init_angle", initAngle);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered here and unregistered in onStop, so events are handled only while the dialog
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {

        // unregister for events
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Subscribe
    public void onEventMainThread(Location location) {
        // Replaces the stored position; the azimuth handler only checks it for null.
        this.currentLocation = location;
    }

    @Subscribe
    public void onEventMainThread(SensorBrightnessController.AzimuthEvent event) {

        if (binding == null) return;

        // Both positions must exist before any rotation is drawn.
        if (currentLocation == null || greenLocation == null) return;

            // 指北針旋轉角度
        CompassImageView compassImageView = binding.compassView;
        if (compassImageView != null) {
            // Rotates by the device azimuth from the event, then invalidate forces a redraw.
            compassImageView.setRotateAngle(event.azimuth);
            binding.compassView.invalidate();
        }
    }

    @Override
    public void onPause() {
        // just dismiss if the activity is paused
        super.onPause();

        // Dismisses on pause, so the dialog does not come back when the activity resumes.
        dismiss();
    }

}
