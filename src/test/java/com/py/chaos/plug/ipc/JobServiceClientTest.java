/*
 * Checks that JobServiceClient forwards each job call to the ICJobScheduler binder registered
 * under JOB_SERVICE. It also checks what the client returns when the application is missing or the
 * binder fails. Before each test the client is cleared, a recording Service is registered, and
 * CRuntime gets the Robolectric application, whose package name the client adds to most calls.
 * Service logs the method name and arguments of every call into one list, and its int results come
 * from that list's size. Each expected number therefore encodes how many entries came before it.
 */
package com.py.chaos.plug.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.os.PersistableBundle;

import com.py.chaos.Remote;
import com.py.chaos.host.ipc.ICJobScheduler;
import com.py.chaos.os.CRuntime;
import com.py.chaos.os.ServiceIds;
import com.py.chaos.os.ServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JobServiceClientTest {

    /** Keeps the name and arguments of every call and answers with what the test set. */
    static class Service extends ICJobScheduler.Stub {
        /**
         * A flat log: each method name followed by its arguments, for every call in order.
         */
        List<Object> got = new ArrayList<>();
        List<JobInfo> pending = new ArrayList<>();

        /**
         * Returns 100 plus the log size after adding. For example, createStubJob adds five entries
         * to an empty log and returns 105.
         */
        private int got(Object... call) {
            got.addAll(Arrays.asList(call));
            return 100 + got.size();
        }

        public int createStubJob(String packageName, int jobId, String className, PersistableBundle extras) {
            // Only the "feed" extra is logged, so the extras are checked through that one value.
            return got("createStubJob", packageName, jobId, className, extras.getString("feed"));
        }
        public int removeStubJob(String packageName, int jobId) { return got("removeStubJob", packageName, jobId); }
        public JobInfo getPendingJob(String packageName, int jobId) {
            got("getPendingJob", packageName, jobId);
            // Returns the first pending job, or null when the list is empty.
            return pending.isEmpty() ? null : pending.get(0);
        }
        public void removeAllStubJobs(String packageName) { got("removeAllStubJobs", packageName); }
        public List<JobInfo> getAllPendingJobs(String packageName) {
            got("getAllPendingJobs", packageName);
            return pending;
        }
        public void validatePendingJobs() { got("validatePendingJobs"); }
        public int proxyEnqueue(JobInfo job, JobWorkItem work) {
            // Logs the job id and the action of the work item's intent, to show that both crossed.
            return got("proxyEnqueue", job.getId(), work.getIntent().getAction());
        }
        public void proxyCancel(int jobId) { got("proxyCancel", jobId); }
        public void proxySchedule(JobInfo job) { got("proxySchedule", job.getId()); }
    }

    private final JobServiceClient client = JobServiceClient.getInstance();
    private final Service service = new Service();

    @Before
    public void registerTheService() {
        // Cleared before registering, so the client does not keep a Service from an earlier test.
        // setApplication supplies the package name for the package-scoped calls.
        client.clearService();
        ServiceManager.addService(ServiceIds.JOB_SERVICE, Remote.of(service));
        CRuntime.setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * A job on com.plug.SyncJob with the extra feed=news. setMinimumLatency gives it a constraint,
     * because JobInfo.Builder refuses to build a job with none.
     */
    private static JobInfo job(int id) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("feed", "news");
        return new JobInfo.Builder(id, new ComponentName("com.plug", "com.plug.SyncJob"))
                .setExtras(extras)
                .setMinimumLatency(1000)
                .build();
    }

    @Test
    public void jobCallsReachTheServiceTaggedWithTheApplicationsPackage() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        service.pending.add(job(3));

        // createStubJob2 passes the package of the job's component, "com.plug", not the
        // application's package. 105 is 100 plus the five entries logged.
        assertEquals(105, client.createStubJob2(job(7)));
        List<JobInfo> pending = client.getAllPendingJobs2();

        assertEquals(Arrays.asList("createStubJob", "com.plug", 7, "com.plug.SyncJob", "news",
                "getAllPendingJobs", packageName), service.got);
        assertEquals(3, pending.get(0).getId());
        assertEquals("news", pending.get(0).getExtras().getString("feed"));
    }

    @Test
    public void everyOtherCallCrossesWithItsArguments() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // 103 comes from three entries. The counts go on in the same way: getPendingJob,
        // removeAllStubJobs and validatePendingJobs bring the log to nine, and proxyEnqueue adds
        // three more, giving 112.
        assertEquals(103, client.removeStubJob2(4));
        assertNull(client.getPendingJob2(5));
        client.removeAllStubJobs2();
        client.validatePendingJobs2();
        assertEquals(112, client.proxyEnqueue2(job(6), new JobWorkItem(new Intent("work"))));
        client.proxyCancel2(8);
        client.proxySchedule2(job(9));

        assertEquals(Arrays.asList("removeStubJob", packageName, 4, "getPendingJob", packageName, 5,
                "removeAllStubJobs", packageName, "validatePendingJobs", "proxyEnqueue", 6, "work",
                "proxyCancel", 8, "proxySchedule", 9), service.got);
    }

    @Test
    public void withNoApplicationThePackageScopedCallsSkipTheService() {
        // With no application, the package-scoped calls never reach the service. createStubJob2
        // gives -1, removeStubJob2 gives the job id, and the reads give null or an empty list.
        CRuntime.setApplication(null);

        assertEquals(-1, client.createStubJob2(null));
        assertEquals(4, client.removeStubJob2(4));
        assertNull(client.getPendingJob2(4));
        client.removeAllStubJobs2();
        assertTrue(client.getAllPendingJobs2().isEmpty());
        assertTrue(service.got.isEmpty());
    }

    @Test
    public void aFailingServiceGivesEachCallsFallback() {
        // A binder from Remote.failing is registered, and the client is cleared so that it fetches
        // this binder. Each call then gives its fallback: the job id for createStubJob2 and
        // removeStubJob2, 0 for proxyEnqueue2, and no exception from the void calls.
        ServiceManager.addService(ServiceIds.JOB_SERVICE, Remote.failing());
        client.clearService();

        assertEquals(7, client.createStubJob2(job(7)));
        assertEquals(4, client.removeStubJob2(4));
        assertNull(client.getPendingJob2(4));
        assertTrue(client.getAllPendingJobs2().isEmpty());
        assertEquals(0, client.proxyEnqueue2(job(6), new JobWorkItem(new Intent("work"))));
        client.removeAllStubJobs2();
        client.validatePendingJobs2();
        client.proxyCancel2(8);
        client.proxySchedule2(job(9));
    }
}
