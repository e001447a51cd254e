/*
 * Holds state shared by the scenes as static fields: screen size and scale factors, player
 * progress, the sound on/off flag and six sound players. Progress covers the total score,
 * per-level best score and stars, unlocked count, current level and level score. The per-level
 * arrays have 25 slots so that levels 1–24 index directly, leaving slot 0 unused. InitMusic
 * rebuilds the players from raw resources through the director's activity, so that activity must
 * exist first; it then applies g_bVolumeFlag through Mute.
 */
package org.fendavel;

import android.media.MediaPlayer;

import org.renvator.R;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGSize;

//
// 全局数据
//
//
public class Global
{
  public static CGSize g_sScreenSize;
  public static float g_fScaleX ;
  public static float g_fScaleY ;
  public static float g_fScale;
  public static int g_nTotalScore;
  public static int[] g_nHighScore =new int [25];
  public static int[] g_nHighStar =new int [25];
  public static int g_nCurrentLevel;
  
  public static int g_nLevelScore;
  public static int g_nLock;
  public static boolean g_bVolumeFlag;
  
  /**
   * These start as plain new players, so the fields are not null before InitMusic replaces them.
   */
  public static MediaPlayer BackGroundMusic = new MediaPlayer() ;
  public static MediaPlayer PlayMusic = new MediaPlayer();
  public static MediaPlayer ClickButtonMusic = new MediaPlayer();
  public static MediaPlayer VictorMusic = new MediaPlayer();
  public static MediaPlayer FailMusic = new MediaPlayer();
  public static MediaPlayer BreakBricksMusic = new MediaPlayer();
  
  public static void InitMusic(){
	    // Old players that are not playing are released before they are replaced. One still
	    // playing, such as a click started just before a new scene, is left to finish.
	    for (MediaPlayer old : new MediaPlayer[]{BackGroundMusic, PlayMusic, VictorMusic, FailMusic, ClickButtonMusic, BreakBricksMusic})
	    	if (!old.isPlaying())
	    		old.release();
		
		// MediaPlayer.create returns a player that is already prepared, or null if creation fails,
		// so start can be called on it directly. The background and play tracks loop; the effects
		// play once.
		BackGroundMusic =  MediaPlayer.create(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.sound1130);
		BackGroundMusic.setLooping(true);
		
		PlayMusic = MediaPlayer.create(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.sound1128);
		PlayMusic.setLooping(true);
		
		VictorMusic =  MediaPlayer.create(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.sound1131);
		VictorMusic.setLooping(false);
		
		FailMusic =  MediaPlayer.create(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.sound1133);
		FailMusic.setLooping(false);
		
		ClickButtonMusic =  MediaPlayer.create(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.sound1);
		ClickButtonMusic.setLooping(false);
		
		BreakBricksMusic =  MediaPlayer.create(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.sound1129);
		BreakBricksMusic.setLooping(false);
		// New players start at full volume, so the flag must be applied again after every rebuild.
		Mute();
  }
  
  // 按 g_bVolumeFlag 打开或关闭所有声音
  public static void Mute(){

	  // Each player is set to either full or silent volume on both channels. Players keep their
	  // volume, so Mute has to run again whenever g_bVolumeFlag changes.
	  if(g_bVolumeFlag)
		{
	  		BackGroundMusic.setVolume(1, 1);
	  		PlayMusic.setVolume(1, 1);
	  		ClickButtonMusic.setVolume(1, 1);
	  		VictorMusic.setVolume(1, 1);
			FailMusic.setVolume(1, 1);
			BreakBricksMusic.setVolume(1, 1);
		}
		else
		{
			BackGroundMusic.setVolume(0, 0);
	  		PlayMusic.setVolume(0, 0);
	  		ClickButtonMusic.setVolume(0, 0);
	  		VictorMusic.setVolume(0, 0);
			FailMusic.setVolume(0, 0);
			BreakBricksMusic.setVolume(0, 0);
		}
  }
}
