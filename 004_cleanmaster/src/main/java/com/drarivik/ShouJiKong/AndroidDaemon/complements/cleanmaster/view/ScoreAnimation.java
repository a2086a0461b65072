/*
 * Moves a ScoreView from a start score to an end score. On each frame, applyTransformation stores
 * the interpolated time, computes an angle with the score as a share of 360 degrees, and reads
 * back the score that angle maps to. It also computes vertical offsets for the tens digit and the
 * ones digit in multiples of unitHeight, then calls setPosition on the view. On the final frame it
 * calls setReadyStop first. In Cycle mode the ones offset rolls through every score on the way,
 * while in Normal mode it moves straight from the start digit to the end digit.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ScoreAnimation extends Animation {
    
	private AnimMode mAnimMode = AnimMode.Cycle;
	private ScoreView mCheckerView;
	private int unitHeight;
	private float mStartAngel;
	private int mStart;
	private int mEnd;
	private float mAngelDiff;
	private float mCurrentAngel;
	private int mCurrentScore;
	private float mCurrentSDiff;
	private float mCurrentGDiff;
	
	 public ScoreAnimation(ScoreView checkerView, int unitHeight, int start, int end, AnimMode animMode){
	    	this.mCheckerView = checkerView;
	    	this.unitHeight = unitHeight;
	    	this.mStart = start;
	    	this.mEnd = end;
	    	this.mAnimMode = animMode;
	    	// For a start of 30 and an end of 80, the sweep is 180 degrees and the start angle is
	    	// 108.
	    	mAngelDiff = Math.abs(mStart - mEnd) / 100.0f * 360.0f;
			mStartAngel = mStart / 100.0f * 360.0f;
	    }
	 
	 public enum AnimMode{
	    	Normal, //直接拨向目标分数
	    	Cycle   //绕一周拨向目标分数
	 }
	 
	 
	 private float mInterpolatedTime;
	 
	 /**
	  * Gives the time left in milliseconds as of the last frame: a 1000 ms run at time 0.3 has 700
	  * left.
	  */
	 public float getRestTime(){
		return getDuration() * (1 - mInterpolatedTime);
	 }
	 
	 public float getInterpolatedTime(){
		 return mInterpolatedTime; 
	 }
	 
	public float getCurrentAngel() {
		return mCurrentAngel;
	}
	
	public float getCurrentSDiff() {
		return mCurrentSDiff;
	}
	
	public float getCurrentGDiff() {
		return mCurrentGDiff;
	}
	
	public int getCurrentScore() {
		return mCurrentScore;
	}

	/**
	 * 每次绘制时调用
	 */
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		mInterpolatedTime = interpolatedTime;
		if(mInterpolatedTime == 1.0f){
			mCheckerView.setReadyStop();
		}

		setCurrentAngel();

		setCurrentSDiff();
		
		setCurrentGDiff();

		mCheckerView.setPosition();

	}

	private void setCurrentAngel() {
		float diff = mAngelDiff * mInterpolatedTime;
		if(mStart > mEnd){
			mCurrentAngel = mStartAngel - diff;
		}else{
			mCurrentAngel = mStartAngel + diff;
		}
		// The score is read back from the angle and truncated. Going from 30 to 80, half time
		// gives 198 degrees and a score of 55.
		mCurrentScore = (int)((mCurrentAngel / 360.0f) * 100);
		
	}
	
	private void setCurrentSDiff(){
		int startSNum = getSNum(mStart);
		int endSNum = getSNum(mEnd);
		// Going from 30 to 80, the tens digits are 3 and 8, so at half time the offset is 5.5
		// unitHeight.
		float diff = Math.abs(startSNum - endSNum) * unitHeight * mInterpolatedTime;
		if(startSNum >= endSNum)
			mCurrentSDiff = unitHeight * startSNum - diff;
		else
			mCurrentSDiff = unitHeight * startSNum + diff;
			
	}
	
	private void setCurrentGDiff(){
		if(mAnimMode == AnimMode.Cycle){
			// Going from 30 to 80, time 0.25 gives a score of 42.5 and a ones offset of 2.5
			// unitHeight. The offset drops back to 0 at each new ten.
			float mInterpolatedScore = Math.abs(mStart - mEnd) * mInterpolatedTime;
			if(mStart > mEnd){
				float curScore = mStart - mInterpolatedScore;
				mCurrentGDiff = getGNum(curScore) * unitHeight;
			}else{
				float curScore = mStart + mInterpolatedScore;
				mCurrentGDiff = getGNum(curScore) * unitHeight;
			}
		}
		else{
			int startGNum = getGNum(mStart);
			int endGNum = getGNum(mEnd);
			// Going from 30 to 80, both ones digits are 0, so in this mode the offset stays put.
			int distance = Math.abs(startGNum - endGNum) * unitHeight;
			
			if(startGNum > endGNum)
				mCurrentGDiff = unitHeight * startGNum - mInterpolatedTime * distance;
			else
				mCurrentGDiff = unitHeight * startGNum + mInterpolatedTime * distance;
		}
			
	}
	
	private int getSNum(int num){
		// Clamps the result: below 10 gives 0 and above 99 gives 9, so 100 maps to 9.
		return num < 10 ? 0 : (num > 99 ? 9 : (num / 10));
	}
	
	private int getGNum(int num){
		return num < 0 ? 0 : (num > 99 ? 9 : (num % 10));
	}
	
	/**
	 * Keeps the fraction so the offset moves smoothly: 42.5 % 10 = 2.5.
	 */
	private float getGNum(float num){
		return num < 0 ? 0 : (num > 99 ? 9 : (num % 10));
	}
}
