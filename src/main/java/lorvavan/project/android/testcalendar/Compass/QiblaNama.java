/*
 * Shows a compass screen that turns a dial and a qibla arrow with the device's orientation sensor
 * and tells the user how many degrees to turn, and which way, to face the qibla. onCreate builds
 * the views and shows a guide dialog with a looping video while its preference flag is still true.
 * onResume computes the qibla bearing from the stored coordinates, presets the arrow to it and
 * registers for sensor updates, which onPause removes. Each onSensorChanged call animates both
 * images from the last angle, kept in currentDegree, to the new heading and rewrites the two
 * labels.
 */
package lorvavan.project.android.testcalendar.Compass;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import lorvavan.project.android.testcalendar.Font.FontConverter;
import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.Preferences.Preferences;
import lorvavan.project.android.testcalendar.R;

public class QiblaNama extends Activity implements SensorEventListener {

    private VideoView videoView;
    private SensorManager sensorManager;
    private ImageView imgCompass, imgArrow;
    private TextView txtDegrees, tvDirection;

    /**
     * End angle of the last rotation animation; the next animation starts here, so the dial moves
     * on from where it stopped instead of jumping from zero.
     */
    private float currentDegree = 0f;
    private float[] mLastAccelerometer = new float[3];
    private float[] mLastMagnetometer = new float[3];
    private boolean mLastAccelerometerSet = false;
    private boolean mLastMagnetometerSet = false;
    private float[] mR = new float[9];
    private float[] mOrientation = new float[3];

    /**
     * Bearing of the qibla from north in degrees, recomputed in each onResume; onSensorChanged
     * reads it to work out the turn that is left to make.
     */
    private double qiblaDirection;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gheble_nama);
        setTextureBackground();

        // The dialog reads and clears its own preference flag, so it appears only while that flag
        // is still true.
        showGhebleDialog(QiblaNama.this);

        imgCompass = (ImageView) findViewById(R.id.imgCompass);
        imgArrow = (ImageView) findViewById(R.id.imgArrow);

        txtDegrees = (TextView) findViewById(R.id.txtDegrees);
        tvDirection = (TextView) findViewById(R.id.tvDirection);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        AppCompatButton btnBack = (AppCompatButton) findViewById(R.id.btnBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Below Android M the bottom layout is made visible; from M on it keeps the visibility set
        // in the layout file.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LinearLayout layBottom = (LinearLayout) findViewById(R.id.layBottom);
            layBottom.setVisibility(View.VISIBLE);
        }

        tvDirection.setTypeface(G.typeFaceSemiBold);
        txtDegrees.setTypeface(G.typeFaceSemiBold);

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Done on every resume rather than once in onCreate, so coordinates changed while the
        // screen was away are picked up.
        qiblaDirection = QiblaDirectionCalculator
                .getQiblaDirectionFromNorth(
                        G.latitudeMain,
                        G.longtitudeMain
                );

        // The arrow's own rotation fixes its offset from north; the shared animation in
        // onSensorChanged then turns it together with the dial, so it keeps pointing along the
        // qibla bearing.
        imgArrow.setRotation((float) qiblaDirection);

        // The first value of the orientation sensor is the azimuth in degrees; this registration
        // is paired with the unregisterListener in onPause, so no events arrive while the screen
        // is hidden.
        sensorManager.registerListener(
                this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Heading rounded to whole degrees; it drives the dial rotation, while the copy below
        // becomes the remaining turn.
        int degree = Math.round(event.values[0]);
        int qiblaDegree = Math.round(event.values[0]);

        // The compound assignment adds the double and truncates the sum back to int. Example:
        // heading 100 and qibla 250 give 100 + 110 = 210; heading 260 gives 370, which the modulo
        // folds to 10.
        qiblaDegree += 360.0 - qiblaDirection;
        qiblaDegree %= 360;

        String direction = "به سمت چپ";
        // Differences of 180 or more switch to the second label and are mirrored, so the shown
        // angle is never above 180: 210 becomes 150, while 10 stays 10 with the first label.
        if (qiblaDegree >= 180)
        {
            direction = "به سمت راست";
            qiblaDegree = 360 - qiblaDegree;
        }

        // Only an exact zero after rounding counts as facing the qibla and shows the confirmation
        // string.
        if (qiblaDegree != 0)
            tvDirection.setText(direction);
        else
            tvDirection.setText(G.context.getResources().getString(R.string.correct_qibla_direction));

        txtDegrees.setText(FontConverter.convertNumbersToPersian(Integer.toString(qiblaDegree)) + "°");

        // Rotates opposite to the heading, around the image centre, starting from the previous end
        // angle.
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                - degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // A 120 ms run keeps pace with game-rate sensor events; fill-after holds the final angle
        // until the next animation replaces it.
        ra.setDuration(120);
        ra.setFillAfter(true);
        imgCompass.startAnimation(ra);
        imgArrow.startAnimation(ra);
        // Saved so the next event animates on from this angle.
        currentDegree = - degree;

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void setTextureBackground()
    {
        // Texture index from preferences, 2 when none is stored.
        int num = G.preferences.getInt("TEXTURE_NUMBER_NEW", 2);

        LinearLayout
                layBackground = (LinearLayout) findViewById(R.id.mainLay);
        G.setTextureBackground(num, layBackground);
    }

    private void update(float[] vectors) {

        float[] rotationMatrix = new float[9];
        SensorManager.getRotationMatrixFromVector(rotationMatrix, vectors);
        int worldAxisX = SensorManager.AXIS_X;
        int worldAxisZ = SensorManager.AXIS_Z;
        float[] adjustedRotationMatrix = new float[9];
        SensorManager.remapCoordinateSystem(rotationMatrix, worldAxisX, worldAxisZ, adjustedRotationMatrix);
        float[] orientation = new float[3];
        SensorManager.getOrientation(adjustedRotationMatrix, orientation);

    }

    private void playVideo() {
    }

    /**
     * Shows the guide only while the preference is true; a missing preference counts as true.
     */
    private void showGhebleDialog(Activity activity)
    {
        boolean showDialog = G.preferences.getBoolean("GHEBLE_DIALOG", true);

        if (showDialog) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_gheble);
            // Not cancelable, so only the button below can close it.
            dialog.setCancelable(false);

            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            TextView txtDescription = (TextView) dialog.findViewById(R.id.tvDescription);
            AppCompatButton btnYes = (AppCompatButton) dialog.findViewById(R.id.btnYes);

            txtTitle.setTypeface(G.typeFaceSemiBold);
            txtDescription.setTypeface(G.typeFaceSemiBold);
            btnYes.setTypeface(G.typeFaceSemiBold);

            // initialize the layout to our video view
            videoView = (VideoView) dialog.findViewById(R.id.videoView);

            // in order to play video from application raw resource folder
            Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.qibla_guide);
            videoView.setMediaController(new MediaController(this));
            videoView.requestFocus();

            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);

            //initialize the videoURI with our file
            videoView.setVideoURI(video);

            // bring the video in front of other controls.
            videoView.setZOrderOnTop(true);

            // loop the video
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoView.start();
                }
            });

            // start with the video
            videoView.start();

            videoView
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing alone would leave the video running, so it is paused and the
                    // field cleared, and the activity no longer holds the dialog's view.
                    dialog.dismiss();
                    if (videoView != null) {
                        videoView.pause();
                    }
                    videoView = null;
                }
            });
            dialog.show();

            // Written right after show, so the dialog appears on the first visit only, whether or
            // not the video is watched.
            Preferences.BooleanEditor("GHEBLE_DIALOG", false);
        }

    }

}
