/*
 * Forwards job-scheduler operations to the service registered under ServiceIds.JOB_SERVICE,
 * tagging most of them with the package name of the application returned by
 * CRuntime.getApplication(). When that application is not available, each package-scoped call
 * skips the remote service and returns a neutral value. When the remote call throws
 * RemoteException, the exception is printed and a fallback is returned. getInstance() lazily
 * creates one shared client under a class lock.
 */
package com.py.chaos.plug.ipc;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.os.RemoteException;

import com.py.chaos.host.ipc.ICJobScheduler;
import com.py.chaos.os.CRuntime;
import com.py.chaos.os.ServiceIds;

import java.util.ArrayList;
import java.util.List;

public class JobServiceClient extends IpcServiceProxy<ICJobScheduler> {

    static JobServiceClient instance;

    public static JobServiceClient getInstance() {
        synchronized (JobServiceClient.class) {
            if (instance == null) {
                instance = new JobServiceClient();
            }
            return instance;
        }
    }

    public JobServiceClient() {
        super(ServiceIds.JOB_SERVICE);
    }


    /**
     * Sends the package and class name of the job's target service component, along with its id
     * and extras. A null job yields -1, while a failed remote call yields the job's own id: for a
     * job with id 7, a RemoteException returns 7.
     */
    public int createStubJob2(JobInfo job) {
        if (job == null) {
            return -1;
        }

        int jobId = job.getId();
        try {
            return getService().createStubJob(job.getService().getPackageName(), jobId, job.getService().getClassName(), job.getExtras());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return jobId;
    }

    /**
     * With no application the id is handed back unchanged, the same result as a failed remote
     * call, so the caller cannot tell whether the removal happened.
     */
    public int removeStubJob2(int jobId) {
        Application application = CRuntime.getApplication();
        if (application == null) {
            return jobId;
        }
        try {
            return getService().removeStubJob(application.getPackageName(), jobId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return jobId;
    }


    public JobInfo getPendingJob2(int jobId) {
        Application application = CRuntime.getApplication();
        if (application == null) {
            return null;
        }
        try {
            return getService().getPendingJob(application.getPackageName(), jobId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void removeAllStubJobs2() {
        Application application = CRuntime.getApplication();
        if (application == null) {
            return;
        }
        try {
            getService().removeAllStubJobs(application.getPackageName());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public List<JobInfo> getAllPendingJobs2() {
        Application application = CRuntime.getApplication();
        if (application == null) {
            return new ArrayList<>();
        }
        try {
            return getService().getAllPendingJobs(application.getPackageName());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void validatePendingJobs2() {
        try {
            getService().validatePendingJobs();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the remote call throws, a different fallback from createStubJob2, which then
     * returns the job's id.
     */
    public int proxyEnqueue2(JobInfo job, JobWorkItem work) {
        try {
            return getService().proxyEnqueue(job, work);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void proxyCancel2(int id) {
        try {
            getService().proxyCancel(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void proxySchedule2(JobInfo job) {
        try {
            getService().proxySchedule(job);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
