/*
 * Keeps one app-wide MediaPlayer and plays a track while it downloads, switching to the cached
 * full file once the download ends. setAudio releases the old player, loads the track list from
 * ControllerDB, cancels any earlier download and starts an AudioStreamWorkerTask whose callbacks
 * drive the player: a cached file plays at once, a download starts playing from the growing temp
 * file past 20 percent, and the finished file replaces it at the same position. isDownload marks
 * that the full file is loaded, and seeking, duration and progress use the player only then. The
 * other public methods assume setAudio has run, since it sets the track list and rebuilds the
 * player after onDestroy.
 */
package com.CMS.sshs.audio;

import android.media.MediaPlayer;
import android.util.Log;
import android.widget.Toast;

import com.CMS.sshs.DB.ControllerDB;
import com.CMS.sshs.DB.models.Content;
import com.CMS.sshs.MyApplication;

import java.util.List;

public class ControllerAudio {
    private static ControllerAudio instance;

    private MediaPlayer mp;
    private List<Content> albums;
    private String id_content;
    private String sub_level_id;
    private String url;
    public Boolean isDownload = false;
    /**
     * Last download percent, shown by trackLength until the full file is loaded.
     */
    private int progressStatus = 0;
    /**
     * Only the task started by the latest setAudio is kept; earlier ones are cancelled there.
     */
    private AudioStreamWorkerTask audioStreamWorkerTask;
    public  Boolean pause = false;
    /**
     * Allows the partial-file start in onProgressUpdate; cleared after a failed attempt so later
     * progress updates stop retrying until the next setAudio.
     */
    private boolean isPlayPass = false;






    protected ControllerAudio(){
        mp = new MediaPlayer();
    }

    /**
     * Created on first call and the same object returned after that, so all callers share one
     * player and one download.
     */
    public static ControllerAudio getInstance(){
        if(instance==null){
            instance = new ControllerAudio();
        }
        return instance;
    }

    public void setAudio(String url, String sub_level_id, String id_content,boolean isPlaylist){

        // The old player is stopped and released and a fresh one built, so the new track starts
        // from an idle player.
        if(mp!=null && mp.isPlaying()){
            mp.stop();
        }
        if(mp!=null){
            mp.release();
        }
        mp = new MediaPlayer();

        isDownload = false;
        // A new track plays even when the previous one was paused.
        pause = false;

        this.url  =url;
        this.sub_level_id = sub_level_id;
        this.id_content = id_content;

        // Chooses the list that nextTrack and prevTrack step through, from one of two ControllerDB
        // queries.
        if(!isPlaylist){
            albums = ControllerDB.getInstance().getContentAudioBySubLvlId(sub_level_id);
        }else{
            albums = ControllerDB.getInstance().getMyPlaylistAudio();
        }


        isPlayPass = true;

        // The previous track's download must not go on feeding this player.
        if(audioStreamWorkerTask!=null){
            audioStreamWorkerTask.cancel(true);
        }
        audioStreamWorkerTask = new AudioStreamWorkerTask(MyApplication.getAppContext());
        audioStreamWorkerTask.setOnDownloadCallback(new AudioStreamWorkerTask.DownloadCallback() {

            @Override
            public void onAudioExist(String path) {
                Log.d("Constraints", "onAudoiExist: "+path);


                if (mp.isPlaying()) {
                    mp.stop();
                    mp.reset();
                }
                try {
                    mp.setDataSource(path);
                    Log.d("Constraints", "onAudoiExist: 1111");
                    mp.prepare();
                    Log.d("Constraints", "onAudoiExist: 22222");
                    mp.start();
                    // A cached file is complete, so seeking and duration are allowed at once.
                    isDownload = true;
                    Log.d("Constraints", "onAudoiExist: 33333");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgressUpdate(int progress, String path) {

                Log.d("111", "onProgressUpdate: "+progress);
                // Starts playback from the partial temp file once more than 20 percent has
                // arrived, if nothing is playing and the user has not paused; for a 5 MB file that
                // is after about 1 MB. isDownload stays false because the file is still
                // incomplete.
                if (progress>20 && !mp.isPlaying() && !pause) {
                    isDownload =false;
                    if(isPlayPass) {
                        try {

                            mp.setDataSource(path);
                            Log.d("Constraints", "onAudoiExist: 1111");
                            mp.prepare();
                            Log.d("Constraints", "onAudoiExist: 22222");
                            mp.start();
                            Log.d("Constraints", "onAudoiExist: 33333");

                        } catch (Exception e) {
                            isPlayPass = false;
                            e.printStackTrace();
                        }
                    }
                }

                progressStatus = progress;
            }

            @Override
            public void onFinished(String path) {
                Log.d("111", "onFinished: ");

                // Read before reset, which drops the current source; with playback at 42,000 ms
                // the full file is prepared and sought to 42,000 ms, so listening continues where
                // it was.
                int currentPosition = mp.getCurrentPosition();
                isDownload = true;

                // setDataSource needs an idle player, so a playing player is stopped, and any player
                // (paused or finished too) is reset first.
                if (mp.isPlaying()) {
                    mp.stop();

                    Log.d("Constraints", "onFinished: CURRENT POSITION"+currentPosition);

                    Log.d("Constraints", "onFinished: FULLLSLLS"+path);
                }
                mp.reset();
                try {
                    mp.setDataSource(path);
                    Log.d("Constraints", "onAudoiExist: 1111");
                    mp.prepare();
                    Log.d("Constraints", "onAudoiExist: 22222");
                    mp.seekTo(currentPosition);
                    // A pause made during the download is kept: the full file is prepared and
                    // positioned but not started.
                    if(!pause){
                        mp.start();
                        Log.d("Constraints", "onAudoiExist: 33333");
                    }



                } catch (Exception e) {
                    // On failure the player is left unprepared and isDownload goes back to false,
                    // so seeking stays blocked.
                    isDownload = false;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                Log.d("111", "onFailed: ");
            }

        });

        Log.d("Constraints", "setAudio: EXECUTEEEEEE");
        // The task downloads the url stored above, which onDestroy later uses to delete the same
        // files.
        audioStreamWorkerTask.execute(url);

    }

    /**
     * Toggles and returns the new paused state: true after pausing a playing track, false after
     * starting one that was not playing.
     */
    public boolean pause() {

        if(mp.isPlaying()){
            mp.pause();
            pause =true;
        }else{
            mp.start();
            pause = false;
        }
        return pause;
    }




    public String nextTrack() {

        // If the current id is not found, index stays 0 and index 1 is returned. After the last track
        // it wraps to the first. With 3 items at index 2, it returns index 0.
        if (albums.size()>0) {

            int index = 0;
            Content content = ControllerDB.getInstance().getContentById(id_content);
            for(int i=0;i<albums.size();i++){
                if(albums.get(i).getId().equals(content.getId())){
                    Log.d("Constraints", "nextTrack: wrj2eior"+i);
                    index = i;
                    break;
                }
            }

            if (index < (albums.size() - 1)) {
                return albums.get(index+1).getId();
            } else {


                return albums.get(0).getId();
            }
        }
        return null;
    }

    /**
     * Before the first track it wraps to the last, and an id not in the list leaves index 0, so
     * with 3 items both cases return index 2. Returns null for an empty list.
     */
    public String prevTrack() {


        if (albums.size()>0) {

            int index = 0;
            Content content = ControllerDB.getInstance().getContentById(id_content);
            for(int i=0;i<albums.size();i++){
                if(albums.get(i).getId().equals(content.getId())){
                    Log.d("Constraints", "nextTrack: wrj2eior"+i);
                    index = i;
                    break;
                }
            }
            if (index > 0) {

                return albums.get(index-1).getId();
            }else{

                return albums.get(albums.size() - 1).getId();
            }
        }

        return null;
    }


    public void stepForward() {
        Log.d("Constraints", "stepFroward: "+mp.getCurrentPosition()+"__"+mp.getDuration());
        if(isDownload){
            // Jumps 30 s ahead, clamped to the end: at 200,000 ms of a 215,000 ms track the target
            // 230,000 is past the end, so it seeks to 215,000.
            int pos = mp.getCurrentPosition() + 30 * 1000;
            if (mp.getDuration() > pos) {
                mp.seekTo(pos);
            } else {

                mp.seekTo(mp.getDuration());
            }
        }else{
            Toast.makeText(MyApplication.getAppContext(), "Please, wait for audio to download", Toast.LENGTH_SHORT).show();
        }



    }

    public void stepBackward() {
        if(isDownload){
            Log.d("Constraints", "stepFroward: "+mp.getCurrentPosition()+"__"+mp.getDuration());
            int pos = mp.getCurrentPosition() - 30 * 1000;
            // Jumps 30 s back only when the result is positive; at 20,000 ms the target is -10,000
            // and the position stays as it is.
            if (pos > 0) {
                mp.seekTo(pos);
            }
        }else{
            Toast.makeText(MyApplication.getAppContext(), "Please, wait for audio to download", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Formats as [h:]m:ss with minutes unpadded; 65,000 ms gives 1:05, and zero or negative gives
     * 00:00.
     */
    private String milliSecondsToTimer(long milliSeconds) {
        String timerString = "";
        String secondsString;

        if (milliSeconds <= 0) {
            return "00:00";
        }

        int hours = (int) (milliSeconds / (1000 * 60 * 60));
        // The remainder below one hour fits in an int before the cast; 3,725,000 ms leaves
        // 125,000, giving 2 minutes and then 5 seconds.
        int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0) {
            timerString = hours + ":";
        }

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        timerString = timerString + minutes + ":" + secondsString;
        // return timer string
        return timerString;
    }

    public String getCurrentTime(){
        // A paused track counts too, so it still shows its position; otherwise the placeholder is
        // returned.
        if(mp.isPlaying() || pause){
            Log.d("Constraints", "getCurrentTime: 1e21e1ee1e1 "+mp.getCurrentPosition());
            return milliSecondsToTimer(mp.getCurrentPosition());

        }
        return "--:--";
    }

    public String trackLength(){
        if(isDownload){
            return milliSecondsToTimer(mp.getDuration());
        }
        // While downloading, the length slot shows the download percent instead, such as 45%.
        return progressStatus+"%";

    }

    public int getProgress(){

        if(isDownload){
            // Float division avoids integer truncation; 30,000 of 120,000 ms gives 0.25 and
            // returns 25.
            float fraction = mp.getCurrentPosition()/ (float) mp.getDuration();


            Log.d("Constraints", "getProgress2121222112: "+fraction);
            Log.d("Constraints", "getProgress: 1367283761783 "+mp.getCurrentPosition()+"____"+mp.getDuration());
            return (int)(fraction*100);
        }

        return 0;
    }

    public void goToPoint(int percent) {
        if(isDownload){
            // Divides before multiplying, so each percent is a whole number of ms: a duration of
            // 215,099 gives 2,150 per percent, and 50 percent seeks to 107,500.
            int position = (mp.getDuration() / 100) * percent;
            mp.seekTo(position);
        }else{
            Toast.makeText(MyApplication.getAppContext(), "Please, wait for audio to download", Toast.LENGTH_SHORT).show();
        }





    }

    public void onDestroy(){

        if(mp!=null){
            mp.stop();
            mp.release();
            // setAudio checks mp for null and builds a new player, so it is how playback resumes
            // after this.
            mp = null;
        }

        // A track whose full file is loaded stays in the cache for isFileDownloaded to find next
        // time; otherwise both the partial and the empty full file are deleted and the download is
        // cancelled.
        if(!isDownload){
            Util.deleteFiles(url,MyApplication.getAppContext());
            if(audioStreamWorkerTask!=null){
                audioStreamWorkerTask.cancel(true);

                audioStreamWorkerTask = null;
            }
        }


    }
}
