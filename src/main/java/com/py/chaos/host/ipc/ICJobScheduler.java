/*
 * Defines a binder contract for the host's job scheduler, with a Stub that the host's service
 * subclasses and a Proxy that turns each call into a Parcel transaction on a remote binder. The
 * codes are createStubJob 1, removeStubJob 2, getPendingJob 3, removeAllStubJobs 4,
 * getAllPendingJobs 5, validatePendingJobs 6, proxyEnqueue 7, proxyCancel 8 and proxySchedule 9.
 * The Proxy's write order matches the order in which onTransact reads, and a nullable parcelable
 * travels as a 1 or 0 marker followed by the object.
 */
package com.py.chaos.host.ipc;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.os.RemoteException;

import java.util.List;

/**
 * createStubJob sends the package name, job id, class name and then the extras. The extras go
 * last, behind a 1 or 0 marker, and the call returns the int that the service put in the reply.
 */
public interface ICJobScheduler extends IInterface {
    int createStubJob(String packageName, int jobId, String className, PersistableBundle extras) throws RemoteException;

    int removeStubJob(String packageName, int jobId) throws RemoteException;

    /**
     * A null job from the service comes back to a Proxy caller as null, because case 3 writes a
     * lone 0 marker for it and the Proxy reads that marker as null.
     */
    JobInfo getPendingJob(String packageName, int jobId) throws RemoteException;

    void removeAllStubJobs(String packageName) throws RemoteException;

    /**
     * A null list written by writeTypedList travels as a count of -1. The Proxy's
     * createTypedArrayList turns that count back into null, so callers can get null as well as an
     * empty list.
     */
    List<JobInfo> getAllPendingJobs(String packageName) throws RemoteException;

    /**
     * Sends only the interface token and returns nothing, so the Proxy gains nothing from the
     * reply except a rethrown remote exception.
     */
    void validatePendingJobs() throws RemoteException;

    /**
     * Each of the two arguments has its own marker, job first and then work. Either one may be
     * null on its own.
     */
    int proxyEnqueue(JobInfo job, JobWorkItem work) throws RemoteException;

    void proxyCancel(int jobId) throws RemoteException;

    void proxySchedule(JobInfo job) throws RemoteException;

    /**
     * Subclasses supply the nine methods. Constructing one registers it locally, so asInterface in
     * the same process hands back the object itself with no Parcel in between.
     */
    abstract class Stub extends Binder implements ICJobScheduler {

        /**
         * Each Proxy call writes this string as the interface token, and each numbered case checks
         * it with enforceInterface. Both ends must use the identical string, or enforceInterface
         * throws SecurityException before any argument is read.
         */
        private static final String DESCRIPTOR = "com.py.chaos.host.ipc.ICJobScheduler";

        public Stub() {
            // Makes queryLocalInterface(DESCRIPTOR) return this object. That return value is what
            // lets asInterface skip the Proxy for a binder owned by this process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself for a same-process binder attached
         * with this descriptor, and a new Proxy for any other binder.
         */
        public static ICJobScheduler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards the cast: a local interface that is not an
            // ICJobScheduler also falls through to a Proxy.
            return iface instanceof ICJobScheduler ? (ICJobScheduler) iface : new Proxy(obj);
        }

        /**
         * The Stub is itself the Binder, so it returns itself. The Proxy returns the remote binder
         * instead.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the interface token, reads the arguments in the Proxy's order, calls
         * the abstract method and writes the no-exception header before any result.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // All switch cases share one scope, so job is declared once for cases 3, 7 and 9. The
            // other results use distinct names (created, removed, enqueued) for the same reason.
            JobInfo job;
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    int jobId = data.readInt();
                    String className = data.readString();
                    // The marker has to be read before createFromParcel, exactly where the Proxy
                    // wrote it. Reading it elsewhere would shift every later read by four bytes.
                    PersistableBundle extras = data.readInt() != 0 ? PersistableBundle.CREATOR.createFromParcel(data) : null;
                    int created = createStubJob(packageName, jobId, className, extras);
                    // The Proxy's readException consumes this header before it reads the int.
                    // Writing the result first would make readException misread the result as the
                    // header.
                    reply.writeNoException();
                    reply.writeInt(created);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so readString runs before readInt,
                    // which is the order in which the Proxy wrote them.
                    int removed = removeStubJob(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(removed);
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    job = getPendingJob(data.readString(), data.readInt());
                    reply.writeNoException();
                    if (job != null) {
                        reply.writeInt(1);
                        // The 1 marker goes in front of the job so that the Proxy's getPendingJob
                        // knows a JobInfo follows. A null job gets only the 0 marker below.
                        job.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    removeAllStubJobs(data.readString());
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    List<JobInfo> jobs = getAllPendingJobs(data.readString());
                    reply.writeNoException();
                    // writeTypedList writes the count and then, for each element, a 0 or 1 marker
                    // ahead of the object, so null elements survive. For a null list it writes -1.
                    reply.writeTypedList(jobs);
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    validatePendingJobs();
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    // Job is read before work to match the Proxy. For example, a non-null job with
                    // a null work arrives as 1, the job's bytes, then 0, and proxyEnqueue gets
                    // (job, null).
                    job = data.readInt() != 0 ? JobInfo.CREATOR.createFromParcel(data) : null;
                    JobWorkItem work = data.readInt() != 0 ? JobWorkItem.CREATOR.createFromParcel(data) : null;
                    int enqueued = proxyEnqueue(job, work);
                    reply.writeNoException();
                    reply.writeInt(enqueued);
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    // proxyCancel carries only the job id and no package name.
                    proxyCancel(data.readInt());
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    job = data.readInt() != 0 ? JobInfo.CREATOR.createFromParcel(data) : null;
                    proxySchedule(job);
                    reply.writeNoException();
                    return true;
                // Reports the interface descriptor.
                case INTERFACE_TRANSACTION:
                    // No exception header is written for this code, so the reply holds just the
                    // descriptor string.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes this switch does not handle go to Binder.onTransact. It answers the
                    // framework's own codes and returns false for the rest, which tells the caller
                    // the transaction was not handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Each method writes the token and arguments, transacts synchronously, reads the
         * exception header and then the result, and recycles both parcels in finally.
         */
        private static class Proxy implements ICJobScheduler {

            /**
             * remote is the binder given to asInterface. Every call transacts on it, and asBinder
             * returns it.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Answers from the local constant without a transaction.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public int createStubJob(String packageName, int jobId, String className, PersistableBundle extras) throws RemoteException {
                // Both parcels come from a pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(jobId);
                    _data.writeString(className);
                    // Writes the same 1 or 0 marker that case 1 reads before the bundle.
                    if (extras != null) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes the transaction two-way, so transact blocks until the service
                    // has filled _reply.
                    this.remote.transact(1, _data, _reply, 0);
                    // If the service side wrote an exception instead of the no-exception header,
                    // readException rethrows it here and no result is read.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int removeStubJob(String packageName, int jobId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(jobId);
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public JobInfo getPendingJob(String packageName, int jobId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(jobId);
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    // A 0 marker means case 3 got null from the service, and null is returned
                    // without touching CREATOR.
                    return _reply.readInt() != 0 ? JobInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void removeAllStubJobs(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public List<JobInfo> getAllPendingJobs(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    this.remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    // Returns null when case 5 wrote a count of -1 for a null list.
                    return _reply.createTypedArrayList(JobInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void validatePendingJobs() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int proxyEnqueue(JobInfo job, JobWorkItem work) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Job's marker and bytes go first and work's second, matching the read order
                    // of case 7.
                    if (job != null) {
                        _data.writeInt(1);
                        job.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (work != null) {
                        _data.writeInt(1);
                        work.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void proxyCancel(int jobId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(jobId);
                    this.remote.transact(8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void proxySchedule(JobInfo job) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (job != null) {
                        _data.writeInt(1);
                        job.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 9 is dispatched to case 9, which reads the optional job and calls
                    // proxySchedule.
                    this.remote.transact(9, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
