package app.constraints;

import java.util.List;

/**
 * WorkConstraintsTracker calls both methods while holding its lock, so a slow implementation
 * blocks every other tracker call.
 */
public interface ConstraintsCallback {


    /**
     * 受约束监控的Work在调用后不满足约束所触发的回调
     *
     * @param workSpecIds 工作ID列表
     */
    void onConstraintsNotMet(List<String> workSpecIds);


    /**
     * 受约束监控的Work在调用后满足约束所触发的回调
     *
     * @param workSpecIds 工作ID列表
     */
    void onConstraintsMet(List<String> workSpecIds);

}
