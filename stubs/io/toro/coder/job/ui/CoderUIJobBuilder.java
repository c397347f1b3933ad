// Stand-in for the host IDE's UI job builder: runs the work in an Eclipse Job, then hands the
// result or the error back on the UI thread unless the guard shell is gone.
package io.toro.coder.job.ui;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure2;

public class CoderUIJobBuilder<T> {

    private Shell guard;
    private Procedure2<IProgressMonitor, T> onComplete = (monitor, result) -> {
    };
    private Procedure2<IProgressMonitor, Throwable> onError = (monitor, error) -> {
    };
    private Function1<IProgressMonitor, T> runSync;

    public static <T> void createJob(String name, Procedure1<CoderUIJobBuilder<T>> init) {
        CoderUIJobBuilder<T> builder = new CoderUIJobBuilder<>();
        init.apply(builder);
        Display display = Display.getCurrent();
        Job.create(name, monitor -> {
            try {
                T result = builder.runSync.apply(monitor);
                builder.onUIThread(display, () -> builder.onComplete.apply(monitor, result));
            } catch (RuntimeException e) {
                System.err.println(name + " failed: " + e);
                builder.onUIThread(display, () -> builder.onError.apply(monitor, e));
            }
            return Status.OK_STATUS;
        }).schedule();
    }

    private void onUIThread(Display display, Runnable action) {
        display.asyncExec(() -> {
            if (guard == null || !guard.isDisposed()) {
                action.run();
            }
        });
    }

    public void guard(Shell shell) {
        this.guard = shell;
    }

    public void onComplete(Procedure2<IProgressMonitor, T> onComplete) {
        this.onComplete = onComplete;
    }

    public void onError(Procedure2<IProgressMonitor, Throwable> onError) {
        this.onError = onError;
    }

    public void runSync(Function1<IProgressMonitor, T> runSync) {
        this.runSync = runSync;
    }
}
