/*
 * Pull-to-refresh layout that installs a StoreHouseHeader built from a string-array resource and
 * plays two sounds through its own SoundPool. A hit sound plays when a refresh that is not an auto
 * refresh is prepared, and a ball-in-hole sound plays when the header resets after that refresh.
 * The constructor does all the setup, and one PtrUIHandler keeps two flags between the prepare and
 * reset callbacks so the two sounds come in pairs. Detaching from the window releases the
 * SoundPool and sets it to null, after which both play methods return without sound.
 */
package tw.com.welnenix.android.custom_view.swiperefreshlayout;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;

import java.util.HashMap;

import in.srain.cube.views.ptr.header.StoreHouseHeader;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

import tw.com.welnenix.android.R;

import utils.AppUtils;

/**
 * Pull down refresh layout with a golf ball header animation and sounds.
 * Set all animation here.
 */

public class WelnenixStoreHouseFrameLayout extends PtrFrameLayout {

    /**
     * These are keys into soundIds, not SoundPool ids; the ids returned by SoundPool.load are
     * stored as the map values.
     */
    private static final int SOUND_ID_HITTING_BALL = 1;
    private static final int SOUND_ID_BALL_IN_HOLE = 2;

    /**
     * Set in prepare and cleared in reset, so it is true only while a refresh is in progress.
     */
    private boolean animating;
    /**
     * Records whether the current refresh was an auto refresh.
     */
    private boolean refreshing;

    /**
     * Raw map with autoboxed Integer keys and values, so the play methods must cast each value
     * back to Integer.
     */
    private HashMap soundIds = new HashMap();
    private SoundPool soundPool;

    private final PtrUIHandler refreshListener = new PtrUIHandler() {

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                          PtrIndicator ptrIndicator) {
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            // The hole sound plays only if the hitting sound played at the start, that is, when
            // frame.isAutoRefresh() was false then.
            if (animating && !refreshing) {
                playBallInHoleSound();
            }
            animating = false;
            refreshing = false;
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {}

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            animating = true;
            // frame.isAutoRefresh() is read once and kept here, so the reset callback knows which case started
            // this refresh.
            refreshing = frame.isAutoRefresh();
            // Auto refreshes get no hit sound, and because refreshing is then true, onUIReset
            // skips the hole sound as well.
            if (!frame.isAutoRefresh()) {
                playHittingSound();
            }
        }
    };

    public WelnenixStoreHouseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Layout editor previews skip the header and the SoundPool; soundPool stays null, so the
        // play methods return early.
        if (isInEditMode()) {
            return;
        }

        setupViews();
    }

    private void setupViews() {
        // add golf ball animation
        final StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setPadding(0, (int) AppUtils.dpToPx(getContext(), 15f), 0, 0);
        header.initWithStringArray(R.array.bucky_ball);
        header.setTextColor(getResources().getColor(R.color.gf_loading_4));

        setDurationToCloseHeader(1000);

        setHeaderView(header);
        // Registering the header as a handler gives it the same refresh callbacks that drive its
        // animation.
        addPtrUIHandler(header);

        // add listener for all animation
        addPtrUIHandler(refreshListener);

        // setupViews runs only from the constructor, so once onDetachedFromWindow sets soundPool
        // to null, nothing in this class builds it again for this instance.
        if (soundPool == null) {
            SoundPool.Builder builder = new SoundPool.Builder();
            // Two streams let the hit and hole sounds overlap.
            builder.setMaxStreams(2);
            AudioAttributes.Builder attr = new AudioAttributes.Builder();
            attr.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attr.build());
            soundPool = builder.build();

            // load returns an id at once while decoding continues, so a play call made before
            // loading finishes may produce no sound.
            soundIds.put(SOUND_ID_HITTING_BALL,
                    soundPool.load(getContext(), R.raw.hitting_trim, 1));

            soundIds.put(SOUND_ID_BALL_IN_HOLE,
                    soundPool.load(getContext(), R.raw.ball_in_hole, 1));
        }
    }

    private void playHittingSound() {
        if (soundPool == null) {
            return;
        }

        // Both volumes are full, priority is 0, looping is off and the rate is normal.
        soundPool.play((Integer) soundIds.get(SOUND_ID_HITTING_BALL), 1, 1, 0, 0, 1);
    }

    private void playBallInHoleSound() {
        if (soundPool == null) {
            return;
        }

        soundPool.play((Integer) soundIds.get(SOUND_ID_BALL_IN_HOLE), 1, 1, 0, 0, 1);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
