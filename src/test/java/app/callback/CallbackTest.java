/*
 * Pins how the error methods of Callback and DownloadCallback route to each other. onError,
 * onFailure and onFail each reach whichever one the implementer overrode. A lambda, which
 * overrides none of them, drops errors, while onResult reaches its single method.
 */
package app.callback;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class CallbackTest {
    private final List<String> heard = new ArrayList<>();

    @Test
    public void anErrorReachesTheErrorMethodTheImplementerWrote() {
        Callback<String> writesOnFailure = new Callback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(Object error) {
                heard.add("onFailure " + error);
                // Passing on to the default onFailure adds nothing to heard and does not loop
                // back, since "onFailure 1" appears exactly once.
                CallbackDefaults.onFailure(this, error);
            }
        };
        DownloadCallback<String> writesOnError = new DownloadCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Object error) {
                heard.add("onError " + error);
            }
        };
        DownloadCallback<String> writesOnFail = new DownloadCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFail(Object error) {
                heard.add("onFail " + error);
            }
        };

        writesOnFailure.onError(1);
        writesOnError.onFailure(2);
        writesOnFail.onError(3);
        writesOnFail.onFailure(4);
        // Every call, whatever its name, lands exactly once in the one error method its object
        // overrides.
        assertEquals(List.of("onFailure 1", "onError 2", "onFail 3", "onFail 4"), heard);
    }

    @Test
    public void anErrorNobodyWroteForIsDroppedAndAResultSentAsOnResultArrives() {
        // The lambda implements only the single abstract method, so every error method keeps its
        // default.
        Callback<String> lambda = heard::add;
        lambda.onError("lost");
        lambda.onFailure("lost");
        lambda.onResult("kept");
        assertEquals(List.of("kept"), heard);
    }
}
