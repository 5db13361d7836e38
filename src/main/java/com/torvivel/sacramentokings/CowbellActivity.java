/*
 * Simulates a cowbell that swings with device tilt. Accelerometer readings set a target angle. A
 * Handler loop, started in onResume and stopped in onPause, runs updateTick every 20 ms to draw
 * the current angle and then take one damped spring step toward that target. When the swing hits
 * either stop, ringBell plays a sound at a volume set by the impact speed, flashes a sunburst and
 * spawns a fading shockwave.
 */
package com.torvivel.sacramentokings;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;

public class CowbellActivity extends Activity implements SensorEventListener{
	/**
	 * Goes from READY to CONTACT when a stop is hit, to RINGING in the same tick after ringing,
	 * and back to READY once the angle is between the stops again; this gives one ring per
	 * contact.
	 */
	private enum BellState{
		READY,
		CONTACT,
		RINGING,
	}
	private RelativeLayout mLayout;
	private ImageView cowbellFront;
	private ImageView cowbellBack;
	private ImageView pendulum;
	private ImageView sunburst;

	private Sensor mAccelerometer;
	private SensorManager mSensorManager;
	private int mInterval = 20;
	private Handler mHandler;
	/**
	 * Reposts itself after each tick, so one call to run keeps the loop going until onPause
	 * removes it.
	 */
	private Runnable mTicker = new Runnable(){
		@Override
		public void run() {
			updateTick();
			mHandler.postDelayed(mTicker, mInterval);
		}
	};
	
	private BellState mState = BellState.READY;
	/**
	 * Target angle in degrees from the sensor; mRotation chases it, and mCurrentRotation holds the
	 * angle drawn on the previous tick.
	 */
	private float mGravity = 0;
	private float mRotation = 0;
	private float mCurrentRotation = 0;
	private float mVelocity = 0;
	private float mRingVelocity = 0;
	private boolean mSunburstIsAnimating = false;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_cowbell);
		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
		mHandler = new Handler();
		mLayout =(RelativeLayout)findViewById(R.id.cowbell_layout);
		cowbellFront = (ImageView)findViewById(R.id.cowbell_front);
		cowbellBack = (ImageView)findViewById(R.id.cowbell_back);
		pendulum = (ImageView)findViewById(R.id.cowbell_pendulum);
		sunburst = (ImageView)findViewById(R.id.cowbell_sunburst);
		sunburst.setVisibility(View.INVISIBLE);
	}
	
	public void onResume(){
		super.onResume();
		mSensorManager.registerListener((SensorEventListener) this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
		mTicker.run();
	}
	public void onPause(){
		super.onPause();
		mSensorManager.unregisterListener(this);
		mHandler.removeCallbacks(mTicker);
	}
	
	/**
	 * Each animation lasts 1 ms with fillAfter, so the view jumps to the new angle and stays
	 * there. The bells turn about their centre by a fifth of the pendulum angle (mRotation 10
	 * shows 2 degrees), while the pendulum pivots at its top centre.
	 */
	private void updateTick(){
		//rotate bell and pendulum
		RotateAnimation rotation =
				new RotateAnimation(
						mCurrentRotation*0.2f,mRotation*0.2f,
						Animation.RELATIVE_TO_SELF, .5f,
						Animation.RELATIVE_TO_SELF, 0.5f
						);
		rotation.setInterpolator(new LinearInterpolator());
		rotation.setDuration(1);
		rotation.setRepeatCount(0);
		rotation.setFillAfter(true);
		cowbellFront.startAnimation(rotation);
		rotation =
				new RotateAnimation(
						mCurrentRotation*0.2f,mRotation*0.2f,
						Animation.RELATIVE_TO_SELF, .5f,
						Animation.RELATIVE_TO_SELF, 0.5f
						);
		rotation.setInterpolator(new LinearInterpolator());
		rotation.setDuration(1);
		rotation.setRepeatCount(0);
		rotation.setFillAfter(true);
		cowbellBack.startAnimation(rotation);
		
		rotation =
		        new RotateAnimation(
		        		mCurrentRotation,mRotation,
		                Animation.RELATIVE_TO_SELF, .5f,
		                Animation.RELATIVE_TO_SELF, 0.f
		                );
		rotation.setInterpolator(new LinearInterpolator());
		rotation.setDuration(1);
		rotation.setRepeatCount(0);
		rotation.setFillAfter(true);
		pendulum.startAnimation(rotation);
		
		//Calculate rotation velocity
		mCurrentRotation = mRotation;
		// Force applies only when the angle is more than 3 degrees off target. For example, angle
		// 0 and target 10 add 0.7 to velocity, the angle moves to 0.7, and damping then leaves
		// velocity at 0.63.
		if (mRotation != mGravity){
			float diff = mRotation-mGravity;
			if (diff < 0){
				diff *= -1;
			}
			if (diff > 3){
				diff = mGravity-mRotation;
				mVelocity += 0.07f*diff;
			}
		}
		mRotation += mVelocity;
		
		//Check boundaries
		if (mRotation > 17.5f){
			// The upper stop triggers above 17.5 but clamps at 18, and the lower one triggers
			// below -20.5 and clamps at -21. Each hit reverses the velocity and keeps 70% of it.
			if (mRotation > 18.f){
				mRotation = 18.f;
			}
			if (mState == BellState.READY){
				mState = BellState.CONTACT;
				mRingVelocity = mVelocity;
			}
			mVelocity *= -0.7f;
		}else if (mRotation < -20.5){
			if (mRotation < -21.f){
				mRotation = -21.f;
			}
			if (mState == BellState.READY){
				mState = BellState.CONTACT;
				mRingVelocity = mVelocity;
			}
			mVelocity *= -0.7f;
		}else if (mState == BellState.RINGING){
			mState = BellState.READY;
		}
		
		// Removes 10% of the velocity every tick, so swings die out.
		mVelocity *= 0.9f;
		
		if (mState == BellState.CONTACT){
			ringBell(false);
			mState = BellState.RINGING;
		}
	}

	/**
	 * Auto volume falls between 0.25 and 1.0 in 0.01 steps. updateTick passes false, so the volume
	 * is half the contact speed: 1.4 gives 0.7.
	 */
	private void ringBell(boolean autoRing){
		float volume;
		if (autoRing){
			volume = Math.round(Math.random()*75.0)/100.0f+.25f;
		}else{
			volume = Math.abs(mRingVelocity)*0.5f;
		}
			// Each ring gets its own player, started 3.1 s into the clip and released on
			// completion, so overlapping rings don't share one.
			final MediaPlayer mp = MediaPlayer.create(this, R.raw.cowbell_audio);
			if (mp != null){
				mp.setVolume(volume, volume);
				mp.seekTo(3100);
				try {
					mp.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mp.start();
				mp.setOnCompletionListener(new OnCompletionListener(){
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			}
			// The flag is cleared when the animation ends, which stops a new ring from restarting
			// a sunburst still in progress.
			if (mSunburstIsAnimating == false){
				mSunburstIsAnimating = true;
				Animation sunburstAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sunburst);
				sunburstAnimation.setAnimationListener(new AnimationListener(){

					@Override
					public void onAnimationStart(Animation animation) {}
	
				   @Override
				   public void onAnimationEnd(Animation animation) {
					   mSunburstIsAnimating = false;
				   }
	
				   @Override
				   public void onAnimationRepeat(Animation animation) {}
				  });
				sunburst.setVisibility(View.VISIBLE);
				sunburst.startAnimation(sunburstAnimation);
			}
			
			
			
			//Shockwave Animation
			final ImageView shockwave = new ImageView(this);
			shockwave.setImageResource(R.drawable.cowbell_shockwave);
			shockwave.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Inserted right after the sunburst so it draws above it.
			mLayout.addView(shockwave, mLayout.indexOfChild(sunburst)+1);
			
			// Over 1000 ms the shockwave grows from half to double size about its centre while
			// fading out.
			ScaleAnimation sa = new ScaleAnimation(0.5f, 2.0f, 0.5f, 2.0f,
						Animation.RELATIVE_TO_SELF , 0.5f, Animation.RELATIVE_TO_SELF , 0.5f);
			sa.setDuration(1000);
			AlphaAnimation aa = new AlphaAnimation(1.f, 0.f);
			aa.setDuration(1000);
			AnimationSet animationSet = new  AnimationSet(true);
			animationSet.setInterpolator(new LinearInterpolator());
			animationSet.addAnimation(sa);
			animationSet.addAnimation(aa);
			animationSet.setAnimationListener(new AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {}
	
			   @Override
			   public void onAnimationEnd(Animation animation) {
			    Runnable runner = new Runnable() {
			     @Override
			     public void run () {
						ViewGroup parent = (ViewGroup)shockwave.getParent();
						parent.removeView(shockwave);  			                   
			     }
			    };

			    // The view is hidden at once and detached through the Handler a second later, so
			    // no ring leaves a view behind.
			    shockwave.setVisibility(View.GONE); 
			    mHandler.postDelayed(runner, 1000);
			   }
	
			   @Override
			   public void onAnimationRepeat(Animation animation) {}
			  });
			shockwave.startAnimation(animationSet);
			
	}
	
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// The x-axis reading is divided by 10 and treated as radians: 4.9 gives 0.49 rad, about 28
		// degrees.
		mGravity = (float) Math.toDegrees(event.values[0]/10.0);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

}
