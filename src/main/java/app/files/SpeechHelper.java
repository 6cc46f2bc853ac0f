/*
 * Starts the system speech recognizer and passes its list of recognized phrases to a callback when
 * the activity result comes back. onActivityResult uses the callback stored by the latest
 * startSpeechRecognition call, so the start call must come first, and each new start replaces the
 * previous callback.
 */
package app.files;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import app.callback.DownloadCallback;
import app.core.AppHelper;

import java.util.ArrayList;
import java.util.List;

public final class SpeechHelper {
    private DownloadCallback<List<String>> resultCallback;

    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // Only request code 10098 with RESULT_OK reaches the callback, so a cancelled or failed
        // recognition never calls it.
        if (requestCode == 10098 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            resultCallback.onResult(result);
        }
    }

    public void startSpeechRecognition(Activity activity, String hint, String lang, DownloadCallback<List<String>> callback) {
        AppHelper.logDebug(lang);

        resultCallback = callback;


        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, hint);
        // 100,000,000 ms is about 27.8 hours of silence.
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 100000000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 100000000);

        activity.startActivityForResult(intent, 10098);
    }
}
