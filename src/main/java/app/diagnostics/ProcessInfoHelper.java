/*
 * Builds process-info records for processes that belong to the running app. listAppProcesses asks
 * ActivityManager for the running processes and keeps those whose uid matches the app's. It marks
 * as default the one whose name equals the application's process name. findCurrentProcess searches
 * that list for this pid; if the pid is absent, it builds a record from the OS-reported process
 * name with importance 0 and not default.
 */
package app.diagnostics;

import a4.F_2;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ProcessInfoHelper {

  public static final ProcessInfoHelper instance = new ProcessInfoHelper();

  private ProcessInfoHelper() {
  }

    /**
     * Each set bit in mask replaces one argument with its default before the build: 2 resets pid
     * to 0, 4 resets importance to 0, and 8 resets defaultProcess to false. The last parameter is
     * not read. Example: mask 12 keeps pid but zeroes importance and clears defaultProcess.
     */
    public static F_2.e_2.d_2.a_2.c_2 getProcessInfoWithDefaults(ProcessInfoHelper helper, String processName, int pid, int importance, boolean defaultProcess, int mask, Object unused) {
        if ((mask & 2) != 0) pid = 0;         // default pid
        if ((mask & 4) != 0) importance = 0;  // default importance
        if ((mask & 8) != 0) defaultProcess = false;

        return helper.buildProcessInfo(processName, pid, importance, defaultProcess);
    }

    private String getProcessName() {
        // Process.myProcessName is used only above TIRAMISU. From P through TIRAMISU,
        // Application.getProcessName is used. Below P, or when that call returns null, the result
        // is the empty string.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            String myProcessName = android.os.Process.myProcessName();
            Intrinsics.checkNotNullExpressionValue(myProcessName, "{\n      Process.myProcessName()\n    }");
            return myProcessName;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (processName != null) {
                return processName;
            }
        }
        return "";
    }

    public final F_2.e_2.d_2.a_2.c_2 getProcessInfo(String processName, int pid, int importance) {
        Intrinsics.checkNotNullParameter(processName, "processName");
        // Mask 8 forces defaultProcess to false, which matches the false passed here; pid and
        // importance are kept as given.
        return getProcessInfoWithDefaults(this, processName, pid, importance, false, 8, null);
    }

    public final F_2.e_2.d_2.a_2.c_2 buildProcessInfo(String processName, int pid, int importance, boolean defaultProcess) {
        Intrinsics.checkNotNullParameter(processName, "processName");

        F_2.e_2.d_2.a_2.c_2 processInfo = F_2.e_2.d_2.a_2.c_2.a().e(processName).d(pid).c(importance).b(defaultProcess).a();
        Intrinsics.checkNotNullExpressionValue(processInfo, "builder()\n      .setProc\u2026ltProcess)\n      .build()");

        return processInfo;
    }

    public final List<F_2.e_2.d_2.a_2.c_2> listAppProcesses(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");

      // Only processes that share this app's uid are kept below; processes of other apps are left
      // out.
      int uid = context.getApplicationInfo().uid;
      final String processName = context.getApplicationInfo().processName;
      Object service = context.getSystemService(Context.ACTIVITY_SERVICE);

      List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = null;
      ActivityManager activityManager = service instanceof ActivityManager ? (ActivityManager) service : null;
      if(activityManager != null){
        runningAppProcessInfo = activityManager.getRunningAppProcesses();
      }

      // A missing ActivityManager and a null process list both become an empty list, so the method
      // then returns an empty list rather than null.
      if (runningAppProcessInfo == null) {
          runningAppProcessInfo = CollectionsKt.emptyList();
      }

      // Drop null entries before filtering by uid
      final List<ActivityManager.RunningAppProcessInfo> activeProcesses = CollectionsKt.filterNotNull(runningAppProcessInfo);

      final ArrayList<ActivityManager.RunningAppProcessInfo> sameUidProcesses = new ArrayList<>();

      for (ActivityManager.RunningAppProcessInfo process : activeProcesses) {
          if (process.uid == uid) {
              sameUidProcesses.add(process);
          }
      }

      // The capacity is the size of the filtered list; collectionSizeOrDefault uses 10 only for
      // arguments that are not collections.
      ArrayList<F_2.e_2.d_2.a_2.c_2> processInfos = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sameUidProcesses, 10));
      for (ActivityManager.RunningAppProcessInfo info : sameUidProcesses) {
          // A record is default only when its process name equals the app's main process name from
          // ApplicationInfo. Other processes with the same uid get false.
          processInfos.add(F_2.e_2.d_2.a_2.c_2.a().e(info.processName).d(info.pid).c(info.importance)
                  .b(Intrinsics.areEqual(info.processName, processName)).a());
      }
      return processInfos;
    }

    public final F_2.e_2.d_2.a_2.c_2 findCurrentProcess(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        final int pid = android.os.Process.myPid();

        Iterator<F_2.e_2.d_2.a_2.c_2> processIterator = listAppProcesses(context).iterator();

        F_2.e_2.d_2.a_2.c_2 process;
        while (true) {
            if (!processIterator.hasNext()) {
                process = null;
                break;
            } else {
                process = processIterator.next();

                // The loop stops at the first record whose c() equals this pid; if nothing
                // matches, process ends as null.
                if (process.c() == pid) {
                    break;
                }
            }
        }

        // This branch runs when no listed record matches, for example when ActivityManager is
        // unavailable. Mask 12 zeroes importance and sets defaultProcess false, while pid stays
        // myPid.
        return process == null
          ? ProcessInfoHelper.getProcessInfoWithDefaults(this, this.getProcessName(), pid, 0, false, 12, null)
          : process;
    }
}
