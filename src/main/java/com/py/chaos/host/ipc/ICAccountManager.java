/*
 * Defines a Binder IPC contract for account operations and both ends of it. A client-side Proxy
 * packs each call's arguments into a Parcel and sends it under a numeric transaction code. A
 * server-side Stub's onTransact unpacks the same fields in the same order and calls the matching
 * abstract method. Stub.asInterface returns a same-process implementation directly and wraps any
 * other IBinder in a Proxy. A single static fallback, set once through setDefaultImpl, handles
 * calls the remote side does not handle; Default supplies do-nothing answers, and DESCRIPTOR is
 * the token both sides write and check on every call.
 */
package com.py.chaos.host.ipc;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.py.chaos.parcel.StubAccount;

import java.util.Map;

/**
 * Every method here is reached remotely through a fixed transaction code that Proxy sends and
 * onTransact switches on. The codes in use run from 1 to 31 with none shared. Adding, removing or
 * reordering a method means changing both the Proxy method and the matching onTransact case
 * together, or calls land on the wrong implementation.
 */
public interface ICAccountManager extends IInterface {

    /**
     * Sent as code 18. The method is void, so the reply carries only an exception marker. Any
     * outcome of adding the account can reach the caller only through the response binder, which
     * travels as a strong binder reference, or as null when response is null.
     */
    void addAccount(IAccountManagerResponse response, String accountType, String authTokenType,
                    String[] requiredFeatures, boolean expectActivityLaunch,
                    Bundle options);

    /**
     * Code 1. The answer crosses the wire as an int, 1 for true and 0 for false, and the proxy
     * turns any nonzero value back into true.
     */
    boolean isManagedAccount(String accountType);

    /**
     * Code 2. The Account travels behind a presence int: 1 followed by its fields, or a lone 0 for
     * null. The string in the reply may itself be null.
     */
    String getPassword(Account account);

    /**
     * Code 3. The account is written first and key second, which is the order onTransact reads
     * them back.
     */
    String getUserData(Account account, String key);

    /**
     * Code 4. The array is written with writeTypedArray and rebuilt on the proxy side through
     * Account.CREATOR, so a null array arrives as null rather than as an empty array.
     */
    Account[] getAccounts(String accountType);

    /**
     * Code 5. Same array path as getAccounts, but rebuilt through StubAccount.CREATOR, so
     * StubAccount must keep a CREATOR whose read order matches its writeToParcel.
     */
    StubAccount[] getAccountsDetail(String accountType);

    /**
     * Code 6. Void, so the answer to the feature check is not in the reply and can only come back
     * through response.
     */
    void hasFeatures(IAccountManagerResponse response, Account account, String[] features);

    /**
     * Code 7. Like hasFeatures, the matching accounts are not in the reply; only an exception
     * marker returns, and results must travel through response.
     */
    void getAccountsByFeatures(IAccountManagerResponse response, String accountType,
                               String[] features);

    /**
     * Code 8. The account, then password, then the extras Bundle behind its own presence int go
     * out in that order, and the boolean result comes back as 1 or 0.
     */
    boolean addAccountExplicitly(Account account, String password, Bundle extras);

    /**
     * Code 9. The expectActivityLaunch flag is sent as an int after the account and read back as
     * nonzero for true.
     */
    void removeAccountAsUser(IAccountManagerResponse response, Account account, boolean expectActivityLaunch);

    /**
     * Code 10. Only the account is sent; the boolean result comes back as 1 or 0.
     */
    boolean removeAccountExplicitly(Account account);

    /**
     * Code 11. Takes no Account object: two strings, accountType then authToken, are all that is
     * sent.
     */
    void invalidateAuthToken(String accountType, String authToken);

    /**
     * Code 12. The account goes first, then authTokenType as a string; the reply is a possibly
     * null string.
     */
    String peekAuthToken(Account account, String authTokenType);

    /**
     * Code 13. The string authTokenType is written before authToken and read back in that same
     * order, so swapping the two here or in onTransact exchanges their values.
     */
    void setAuthToken(Account account, String authTokenType, String authToken);

    /**
     * Code 14. Account then password; nothing but the exception marker returns.
     */
    void setPassword(Account account, String password);

    /**
     * Code 15. Only the account is sent, behind its presence int.
     */
    void clearPassword(Account account);

    /**
     * Code 16. The account, then key, then value go out in that order.
     */
    void setUserData(Account account, String key, String value);

    /**
     * Code 17, and the only call that carries a user id. The id is written right after the
     * interface token, so it must also be the first field onTransact reads.
     */
    void getAuthToken(int userId, IAccountManagerResponse response, Account account, String authTokenType, boolean notifyAuthFailure,
                      boolean expectActivityLaunch, Bundle loginOptions);

    /**
     * Code 19. The field order is response, account, authTokenType, the flag as an int, then
     * loginOptions behind a presence int.
     */
    void updateCredentials(IAccountManagerResponse response, Account account,
                           String authTokenType, boolean expectActivityLaunch,
                           Bundle loginOptions);

    /**
     * Code 20. Unlike its neighbours, this takes the account as a plain String rather than an
     * Account object. On the server it is read into a variable otherwise used for account types;
     * only the wire order matters.
     */
    void editProperties(IAccountManagerResponse response, String account, boolean expectActivityLaunch);

    /**
     * Code 21. The order is response, account, bundle, then the flag last. That differs from
     * addAccount and updateCredentials, where the flag comes before the Bundle.
     */
    void confirmCredentialsAsUser(IAccountManagerResponse response, Account account,
                                  Bundle bundle, boolean expectActivityLaunch);

    /**
     * Code 22. Only the account is sent; the result returns as 1 or 0.
     */
    boolean accountAuthenticated(Account account);

    /**
     * Code 23. Response binder, accountType, then authTokenType; the label itself can only come
     * back through response.
     */
    void getAuthTokenLabel(IAccountManagerResponse response, String accountType,
                           String authTokenType);

    /**
     * Code 24. Response binder, account, then newName; the outcome of the rename returns only
     * through response.
     */
    void renameAccount(IAccountManagerResponse response,
                       Account account,
                       String newName);

    /**
     * Code 25. The account is sent and a possibly null string comes back.
     */
    String getPreviousName(Account account);

    /**
     * Code 26. No arguments beyond the interface token; the reply is a typed array rebuilt with
     * AuthenticatorDescription.CREATOR.
     */
    AuthenticatorDescription[] getManagedAuthenticatorTypesAsUser();

    /**
     * Code 27. Like addAccountExplicitly, but with the visibility Map appended last through
     * writeMap and read back with readHashMap.
     */
    boolean addAccountExplicitlyWithVisibility(Account account, String password, Bundle extras, Map visibility);

    /**
     * Code 28. The visibility value is a raw int passed through unchanged; the boolean result
     * comes back as 1 or 0.
     */
    boolean setAccountVisibility(Account account, String packageName, int newVisibility);

    /**
     * Code 29. Returns a plain int rather than a boolean, written by the server and returned by
     * the proxy as is.
     */
    int getAccountVisibility(Account account, String packageName);

    /**
     * Code 30. The two strings go out as packageName then accountType, and the reply is a map
     * rebuilt with readHashMap.
     */
    Map getAccountsAndVisibilityForPackage(String packageName, String accountType);

    /**
     * Code 31. The account is sent behind its presence int, and the reply is a map rebuilt with
     * readHashMap.
     */
    Map getPackagesAndVisibilityForAccount(Account account);

    /**
     * Server side of the contract. A concrete service extends Stub, implements the abstract
     * methods and hands itself out as an IBinder. Binder routes each incoming call to onTransact,
     * which decodes the arguments, runs the implementation and writes the reply.
     */
    abstract class Stub extends Binder implements ICAccountManager {

        /**
         * Static, so it is shared by every Proxy in the process. Once set it is never replaced,
         * because setDefaultImpl refuses a second value. It is consulted only after transact
         * returns false.
         */
        private static ICAccountManager defaultImpl;


        /**
         * Client-side wrapper around a remote IBinder. Every method follows the same steps: obtain
         * two pooled Parcels, write the interface token and arguments, transact synchronously with
         * flags 0, read the exception marker and then any result, and recycle both Parcels in
         * finally. Recycling there returns them to the pool even when the call throws.
         */
        private static class Proxy implements ICAccountManager {

            /**
             * The binder every call is sent through. asBinder also returns it, so the proxy can be
             * handed on to other code as a binder.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Sends code 22. The reply is read as usual when transact returns true, or when it
             * returns false and no fallback is set. Only a false return with a fallback set hands
             * the same account to that fallback instead.
             */
            public boolean accountAuthenticated(Account account) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);

                    // The leading int lets the receiver tell a null account from a present one.
                    // For a present account the bytes are 1 followed by Account's own fields. For
                    // null only 0 is written, and the next argument follows directly.
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (this.remote.transact(22, data, reply, 0) ||
                            Stub.getDefaultImpl() == null) {
                        // readException has to come before the result because the server writes
                        // the no-exception marker first. If the remote side reported an exception,
                        // it is rethrown here and no result is read.
                        reply.readException();
                        // Any nonzero int counts as true. The server writes 1 or 0, so a reply of
                        // 1 gives true and 0 gives false.
                        return reply.readInt() != 0;
                    } else {
                        return Stub.getDefaultImpl().
                                accountAuthenticated(account);
                    }

                } catch (RemoteException e) {
                    // rethrow passes the checked RemoteException up unchanged even though the
                    // interface methods declare none. The leading throw only tells the compiler
                    // that this branch never completes normally, so no return value is needed.
                    throw rethrow(e);
                } finally {
                    // Neither Parcel may be used after recycling, because the pool can hand it to
                    // another caller. Any value that must outlive the call has to be read out
                    // before this point.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 18. Wire order: token, response binder, accountType, authTokenType,
             * requiredFeatures as a string array, expectActivityLaunch as an int, then the options
             * presence int and Bundle. onTransact reads these in exactly this sequence.
             */
            public void addAccount(IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    IBinder binder;
                    // A null response is sent as a null binder. On the server it comes back as a
                    // null response through IAccountManagerResponse.Stub.asInterface.
                    if (response != null) {
                        binder = response.asBinder();
                    } else {
                        binder = null;
                    }

                    data.writeStrongBinder(binder);
                    data.writeString(accountType);
                    data.writeString(authTokenType);
                    data.writeStringArray(requiredFeatures);
                    // The boolean travels as an int: true becomes 1 and false 0. The server reads
                    // any nonzero value as true.
                    data.writeInt(!expectActivityLaunch ? 0 : 1);
                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // A false return from transact means the remote side did not handle the code.
                    // That is the only case in which the fallback below can take over.
                    boolean status = this.remote.transact(18, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        // No result follows the exception marker for this void call, so the reply
                        // only reports whether the remote side threw.
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().addAccount(response, accountType, authTokenType,
                                requiredFeatures, expectActivityLaunch, options);
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 8. A nonzero reply int gives true, so 1 gives true and 0 gives false. A
             * fallback, when used, receives the original account, password and extras objects
             * rather than their parcelled form.
             */
            public boolean addAccountExplicitly(Account account, String password, Bundle extras) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // The password is written bare, without a presence int, because writeString
                    // itself encodes null and readString returns it as null.
                    data.writeString(password);
                    // The extras Bundle gets its own presence int, separate from the account's. A
                    // call with a null account and null extras therefore writes 0, the password
                    // string, then 0.
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean status = this.remote.transact(8, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt() != 0;
                    } else {
                        return Stub.getDefaultImpl().
                                addAccountExplicitly(account, password, extras);
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Returns the remote binder itself, not this proxy object.
             */
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Code 15. Only the presence int and account fields follow the token, and nothing but
             * the exception marker comes back.
             */
            public void clearPassword(Account account) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean status = this.remote.transact(15, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().clearPassword(account);
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 21. The expectActivityLaunch int is written after the options Bundle here, the
             * reverse of addAccount and updateCredentials. onTransact reads it last as well, so
             * both sides must change together if the order moves.
             */
            public void confirmCredentialsAsUser(IAccountManagerResponse response, Account account, Bundle options, boolean expectActivityLaunch) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    IBinder binder;
                    if (response != null) {
                        binder = response.asBinder();
                    } else {
                        binder = null;
                    }

                    data.writeStrongBinder(binder);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeInt(!expectActivityLaunch ? 0 : 1);
                    boolean status = this.remote.transact(21, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().confirmCredentialsAsUser(response, account, options, expectActivityLaunch);
                    }

                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the same token that every call writes at the start of its data Parcel.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Code 20. The second argument is a plain String, written with writeString, so no
             * presence int is needed for it.
             */
            public void editProperties(IAccountManagerResponse response, String account, boolean expectActivityLaunch) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    IBinder binder;
                    if (response != null) {
                        binder = response.asBinder();
                    } else {
                        binder = null;
                    }

                    data.writeStrongBinder(binder);
                    data.writeString(account);
                    data.writeInt(!expectActivityLaunch ? 0 : 1);
                    boolean status = this.remote.transact(20, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().editProperties(response, account, expectActivityLaunch);
                    }

                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 29. The int in the reply is returned as is, with no mapping to named constants
             * on this side.
             */
            public int getAccountVisibility(Account account, String packageName) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeString(packageName);
                    boolean status = this.remote.transact(29, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    } else {
                        return Stub.getDefaultImpl().
                                getAccountVisibility(account, packageName);
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 4. createTypedArray reads the length written by writeTypedArray and then each
             * element through Account.CREATOR.
             */
            public Account[] getAccounts(String accountType) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(accountType);
                    boolean status = this.remote.transact(4, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.createTypedArray(Account.CREATOR);
                    } else {
                        return Stub.getDefaultImpl().
                                getAccounts(accountType);
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 30. The condition is written inverted compared with most methods here, but the
             * outcome is the same: delegate only when transact returned false and a fallback
             * exists, otherwise read the reply.
             */
            public Map getAccountsAndVisibilityForPackage(String packageName, String accountType) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(accountType);
                    boolean _status = this.remote.transact(30, _data, _reply, 0);
                    if (!_status
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl()
                                .getAccountsAndVisibilityForPackage(packageName, accountType);
                    } else {
                        _reply.readException();
                        // readHashMap needs a ClassLoader to rebuild any Parcelable keys or
                        // values. The proxy's own class loader is used, so the map's element
                        // classes must be loadable from it.
                        ClassLoader _cl = getClass().getClassLoader();
                        Map _result = _reply.readHashMap(_cl);
                        return _result;
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 7. The feature array is written with writeStringArray, which also encodes a
             * null array, and onTransact reads it with createStringArray.
             */
            public void getAccountsByFeatures(IAccountManagerResponse response, String accountType, String[] features) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    IBinder binder;
                    if (response != null) {
                        binder = response.asBinder();
                    } else {
                        binder = null;
                    }

                    _data.writeStrongBinder(binder);
                    _data.writeString(accountType);
                    _data.writeStringArray(features);
                    boolean _status = this.remote.transact(7, _data, _reply, 0);
                    if (!_status
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl()
                                .getAccountsByFeatures(response, accountType, features);
                    } else {
                        _reply.readException();
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 5. The reply array is rebuilt through StubAccount.CREATOR, so its layout must
             * match the server's writeTypedArray output element by element.
             */
            public StubAccount[] getAccountsDetail(String accountType) {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(accountType);
                    boolean status = this.remote.transact(5, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.createTypedArray(StubAccount.CREATOR);
                    } else {
                        return Stub.getDefaultImpl()
                                .getAccountsDetail(accountType);
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 17. userId is written before the response binder. Two booleans follow
             * authTokenType in fixed order, notifyAuthFailure then expectActivityLaunch. For
             * example, true and false go out as 1 then 0; swapping the order on either side would
             * silently swap their meanings.
             */
            public void getAuthToken(int userId, IAccountManagerResponse response, Account account, String authTokenType, boolean notifyAuthFailure, boolean expectActivityLaunch, Bundle options) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(userId);
                    IBinder binder;
                    if (response != null) {
                        binder = response.asBinder();
                    } else {
                        binder = null;
                    }

                    data.writeStrongBinder(binder);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeString(authTokenType);
                    data.writeInt(!notifyAuthFailure ? 0 : 1);
                    data.writeInt(!expectActivityLaunch ? 0 : 1);
                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean status = this.remote.transact(17, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().getAuthToken(userId, response, account, authTokenType, notifyAuthFailure, expectActivityLaunch, options);
                    }

                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 23. The response binder, accountType and authTokenType are written in that
             * order; only an exception marker returns.
             */
            public void getAuthTokenLabel(IAccountManagerResponse response, String accountType, String authTokenType) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    IBinder binder;
                    if (response != null) {
                        binder = response.asBinder();
                    } else {
                        binder = null;
                    }

                    data.writeStrongBinder(binder);
                    data.writeString(accountType);
                    data.writeString(authTokenType);
                    boolean status = this.remote.transact(23, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().getAuthTokenLabel(response, accountType, authTokenType);
                    }

                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 26. Nothing but the interface token is written, since the method takes no
             * arguments.
             */
            public AuthenticatorDescription[] getManagedAuthenticatorTypesAsUser() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean status = this.remote.transact(26, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.createTypedArray(AuthenticatorDescription.CREATOR);
                    } else {
                        return Stub.getDefaultImpl().
                                getManagedAuthenticatorTypesAsUser();
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 31. Same inverted fallback test as getAccountsAndVisibilityForPackage, with the
             * reply map rebuilt through this class's loader.
             */
            public Map getPackagesAndVisibilityForAccount(Account account) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (account != null) {
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.remote.transact(31, _data, _reply, 0);
                    if (!_status
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().
                                getPackagesAndVisibilityForAccount(account);
                    } else {
                        _reply.readException();
                        ClassLoader _cl = getClass().getClassLoader();
                        Map _result = _reply.readHashMap(_cl);
                        return _result;
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 2. readString returns the password string written by the server, which may be
             * null.
             */
            public String getPassword(Account account) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean status = this.remote.transact(2, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    } else {
                        return Stub.getDefaultImpl().
                                getPassword(account);
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 25. The inverted condition still delegates only when transact returned false
             * and a fallback is set.
             */
            public String getPreviousName(Account account) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (account != null) {
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.remote.transact(25, _data, _reply, 0);
                    if (!_status
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().
                                getPreviousName(account);
                    } else {
                        _reply.readException();
                        String _result = _reply.readString();
                        return _result;
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 3. The key string follows the account data, so the server must finish decoding
             * the account before reading it.
             */
            public String getUserData(Account account, String key) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeString(key);
                    boolean status = this.remote.transact(3, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    } else {
                        return Stub.getDefaultImpl().getUserData(account, key);
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 6. The order is response binder, account with its presence int, then the
             * features array.
             */
            public void hasFeatures(IAccountManagerResponse response, Account account, String[] features) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    IBinder binder;
                    if (response != null) {
                        binder = response.asBinder();
                    } else {
                        binder = null;
                    }

                    data.writeStrongBinder(binder);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeStringArray(features);
                    boolean status = this.remote.transact(6, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().hasFeatures(response, account, features);
                    }

                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 11. Two strings only; their order, accountType before authToken, must match the
             * two reads in onTransact.
             */
            public void invalidateAuthToken(String accountType, String authToken) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(accountType);
                    data.writeString(authToken);
                    boolean status = this.remote.transact(11, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().invalidateAuthToken(accountType, authToken);
                    }

                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isManagedAccount(String accountType) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(accountType);
                    boolean status = this.remote.transact(1, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt() != 0;
                    } else {
                        return Stub.getDefaultImpl().
                                isManagedAccount(accountType);
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 12. authTokenType is written after the account; a null string reply is returned
             * unchanged.
             */
            public String peekAuthToken(Account account, String authTokenType) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeString(authTokenType);
                    boolean status = this.remote.transact(12, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    } else {
                        return Stub.getDefaultImpl().
                                peekAuthToken(account, authTokenType);
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 9. The flag int follows the account, and the server reads it as its last
             * argument.
             */
            public void removeAccountAsUser(IAccountManagerResponse response, Account account, boolean expectActivityLaunch) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    IBinder binder;
                    if (response != null) {
                        binder = response.asBinder();
                    } else {
                        binder = null;
                    }

                    data.writeStrongBinder(binder);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeInt(!expectActivityLaunch ? 0 : 1);
                    boolean status = this.remote.transact(9, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().removeAccountAsUser(response, account, expectActivityLaunch);
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 10. The boolean result is read from the reply int after the exception marker.
             */
            public boolean removeAccountExplicitly(Account account) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean status = this.remote.transact(10, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt() != 0;
                    } else {
                        return Stub.getDefaultImpl().
                                removeAccountExplicitly(account);
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 24. newName is written last, after the account, and the server reads it in the
             * same position.
             */
            public void renameAccount(IAccountManagerResponse response, Account account, String newName) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    IBinder binder;
                    if (response != null) {
                        binder = response.asBinder();
                    } else {
                        binder = null;
                    }

                    data.writeStrongBinder(binder);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeString(newName);
                    boolean status = this.remote.transact(24, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().renameAccount(response, account, newName);
                    }

                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 28. Writes the account, packageName, then the raw int newVisibility, which is
             * passed through without range checks on either side.
             */
            public boolean setAccountVisibility(Account account, String packageName, int newVisibility) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeString(packageName);
                    data.writeInt(newVisibility);
                    boolean status = this.remote.transact(28, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt() != 0;
                    } else {
                        return Stub.getDefaultImpl().
                                setAccountVisibility(account, packageName, newVisibility);
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 13. The two strings follow the account in argument order, authTokenType first.
             */
            public void setAuthToken(Account account, String authTokenType, String authToken) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeString(authTokenType);
                    data.writeString(authToken);
                    boolean status = this.remote.transact(13, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setAuthToken(account, authTokenType, authToken);
                    }

                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 14. The password follows the account and may be null.
             */
            public void setPassword(Account account, String password) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeString(password);
                    boolean status = this.remote.transact(14, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setPassword(account, password);
                    }

                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 16. key is written before value, and the server reads them in that order.
             */
            public void setUserData(Account account, String key, String value) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeString(key);
                    data.writeString(value);
                    boolean status = this.remote.transact(16, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setUserData(account, key, value);
                    }

                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 19. loginOptions is written last, behind its own presence int, after the flag.
             */
            public void updateCredentials(IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivityLaunch, Bundle loginOptions) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    IBinder binder;
                    if (response != null) {
                        binder = response.asBinder();
                    } else {
                        binder = null;
                    }

                    data.writeStrongBinder(binder);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeString(authTokenType);
                    data.writeInt(!expectActivityLaunch ? 0 : 1);
                    if (loginOptions != null) {
                        data.writeInt(1);
                        loginOptions.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean status = this.remote.transact(19, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().updateCredentials(response, account, authTokenType, expectActivityLaunch, loginOptions);
                    }

                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 27. writeMap is the last field and writes each entry through Parcel's generic
             * value encoding, so keys and values must be types that encoding accepts. The server
             * reads the map back with readHashMap.
             */
            public boolean addAccountExplicitlyWithVisibility(Account account, String password, Bundle extras, Map visibility) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeString(password);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeMap(visibility);
                    boolean status = this.remote.transact(27, data, reply, 0);
                    if (status ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt() != 0;
                    } else {
                        return Stub.getDefaultImpl().
                                addAccountExplicitlyWithVisibility(account, password, extras, visibility);
                    }
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }


        /**
         * attachInterface records this object under DESCRIPTOR. That registration is what lets
         * queryLocalInterface in asInterface find it when the binder is used inside the same
         * process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder belongs to an object in this process
         * registered under DESCRIPTOR, that object is returned and calls run directly, with no
         * parceling. For any other binder a new Proxy is created on each call.
         */
        public static ICAccountManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(Stub.DESCRIPTOR);
                return (localInterface != null) &&
                        (localInterface instanceof ICAccountManager) ? (ICAccountManager) localInterface
                        : new Stub.Proxy(binder);
            }
        }

        /**
         * Succeeds only once. The first non-null value is stored and true is returned; later
         * calls, and any call with null, return false and leave the stored value as it is.
         */
        public static boolean setDefaultImpl(ICAccountManager localIAccountManager) {
            if (defaultImpl == null && localIAccountManager != null) {
                defaultImpl = localIAccountManager;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl has stored a value. Proxy methods check this before
         * deciding whether to read the reply or delegate.
         */
        public static ICAccountManager getDefaultImpl() {
            return defaultImpl;
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The unchecked cast is erased at runtime, so the original Throwable is thrown as is.
            // The declared RuntimeException return type is never actually produced.
            throw (T) thrown;
        }

        /**
         * Each case checks the interface token with enforceInterface, reads the arguments in
         * exactly the order the matching Proxy method wrote them, and calls the implementation. It
         * then writes the no-exception marker followed by any result. Returning true tells Binder
         * the code was handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) {

            // INTERFACE_TRANSACTION skips the switch and falls to the end, where the reply is just
            // the descriptor string.
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    // Is managed account
                    case 1:
                        // enforceInterface reads the token the Proxy wrote first and throws if it
                        // does not match DESCRIPTOR, so a call built for another interface never
                        // reaches the implementation. A successful check leaves the read position
                        // at the first argument.
                        data.enforceInterface(DESCRIPTOR);
                        boolean managed = isManagedAccount(data.readString());
                        reply.writeNoException();
                        // The boolean is sent as 1 or 0, and the Proxy reads it back as nonzero
                        // for true.
                        reply.writeInt(managed ? 1 : 0);
                        return true;

                    case 2:
                        data.enforceInterface(DESCRIPTOR);
                        // Variables declared in one case stay in scope for the later cases of the
                        // same switch. account, response, succeeded, extras and options are
                        // therefore declared once and only assigned afterwards. Moving or deleting
                        // the case that declares one breaks every later case that reuses it.
                        Account account;
                        // Mirrors the Proxy's presence int: 0 means the account was null and no
                        // Account fields follow, so the next read starts at the following
                        // argument.
                        if (data.readInt() != 0) {
                            account = Account.CREATOR.createFromParcel(data);
                        } else {
                            account = null;
                        }
                        String password = getPassword(account);
                        reply.writeNoException();
                        reply.writeString(password);
                        return true;

                    case 3:
                        data.enforceInterface(DESCRIPTOR);

                        if (data.readInt() != 0) {
                            account = Account.CREATOR.createFromParcel(data);
                        } else {
                            account = null;
                        }

                        // Java evaluates arguments left to right, and the account is already
                        // decoded, so the key string read here is the one written after it.
                        String userData = getUserData(account, data.readString());
                        reply.writeNoException();
                        reply.writeString(userData);
                        return true;

                    case 4:
                        data.enforceInterface(DESCRIPTOR);
                        Account[] accounts = getAccounts(data.readString());
                        reply.writeNoException();
                        // The Proxy rebuilds the array with createTypedArray.
                        reply.writeTypedArray(accounts, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        return true;

                    case 5:
                        data.enforceInterface(DESCRIPTOR);
                        StubAccount[] detailedAccounts = getAccountsDetail(data.readString());
                        reply.writeNoException();
                        // Same typed-array encoding as code 4, paired with StubAccount.CREATOR on
                        // the Proxy side.
                        reply.writeTypedArray(detailedAccounts, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        return true;

                    case 6:
                        data.enforceInterface(DESCRIPTOR);
                        // A null binder written by the Proxy comes back here as a null response.
                        IAccountManagerResponse response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());

                        if (data.readInt() != 0) {
                            account = Account.CREATOR.createFromParcel(data);
                        } else {
                            account = null;
                        }

                        // createStringArray returns null when the Proxy sent a null array, so
                        // hasFeatures may receive null features.
                        String[] features = data.createStringArray();
                        hasFeatures(response, account, features);
                        // Only the no-exception marker is written after this call. Any answer to
                        // the feature query has to go through response.
                        reply.writeNoException();
                        return true;

                    case 7:
                        data.enforceInterface(DESCRIPTOR);
                        response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        String type = data.readString();
                        String[] features1 = data.createStringArray();
                        // type and features1 are read in the order the Proxy wrote accountType and
                        // features.
                        getAccountsByFeatures(response, type, features1);
                        reply.writeNoException();
                        return true;

                    case 8:
                        data.enforceInterface(DESCRIPTOR);

                        if (data.readInt() != 0) {
                            account = Account.CREATOR.createFromParcel(data);
                        } else {
                            account = null;
                        }

                        // The password is read between the account and the extras presence int,
                        // matching the Proxy's write order.
                        String pwd = data.readString();
                        Bundle extras;
                        if (data.readInt() != 0) {
                            extras = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            extras = null;
                        }

                        // The boolean result is written after the exception marker, as 1 for true
                        // and 0 for false.
                        boolean succeeded = addAccountExplicitly(account, pwd, extras);
                        reply.writeNoException();
                        reply.writeInt(succeeded ? 1 : 0);
                        return true;

                    case 9:
                        data.enforceInterface(DESCRIPTOR);
                        response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());

                        if (data.readInt() != 0) {
                            account = Account.CREATOR.createFromParcel(data);
                        } else {
                            account = null;
                        }

                        // data.readInt() is the last argument, evaluated after account has been
                        // decoded, which matches the position where the Proxy wrote the flag.
                        removeAccountAsUser(response, account, data.readInt() != 0);
                        reply.writeNoException();
                        return true;

                    case 10:
                        data.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            account = Account.CREATOR.createFromParcel(data);
                        } else {
                            account = null;
                        }

                        // Reuses succeeded, declared in the addAccountExplicitly case above.
                        succeeded = removeAccountExplicitly(account);
                        reply.writeNoException();
                        reply.writeInt(succeeded ? 1 : 0);
                        return true;

                    case 11:
                        data.enforceInterface(DESCRIPTOR);
                        // Both strings are read in argument order, so the first becomes
                        // accountType and the second authToken.
                        invalidateAuthToken(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;

                    case 12:
                        data.enforceInterface(DESCRIPTOR);

                        if (data.readInt() != 0) {
                            account = Account.CREATOR.createFromParcel(data);
                        } else {
                            account = null;
                        }

                        // The auth token type string follows the account fields; the token
                        // returned may be null and is written as such.
                        String token = peekAuthToken(account, data.readString());
                        reply.writeNoException();
                        reply.writeString(token);
                        return true;

                    case 13:
                        data.enforceInterface(DESCRIPTOR);

                        if (data.readInt() != 0) {
                            account = Account.CREATOR.createFromParcel(data);
                        } else {
                            account = null;
                        }

                        // The first string read becomes authTokenType and the second becomes
                        // authToken, matching the Proxy's write order.
                        setAuthToken(account, data.readString(), data.readString());
                        reply.writeNoException();
                        return true;

                    case 14:
                        data.enforceInterface(DESCRIPTOR);

                        if (data.readInt() != 0) {
                            account = Account.CREATOR.createFromParcel(data);
                        } else {
                            account = null;
                        }

                        // The password string follows the account; nothing but the exception
                        // marker is returned.
                        setPassword(account, data.readString());
                        reply.writeNoException();
                        return true;

                    case 15:
                        data.enforceInterface(DESCRIPTOR);

                        if (data.readInt() != 0) {
                            account = Account.CREATOR.createFromParcel(data);
                        } else {
                            account = null;
                        }

                        // Only the account is decoded for this code.
                        clearPassword(account);
                        reply.writeNoException();
                        return true;

                    case 16:
                        data.enforceInterface(DESCRIPTOR);

                        if (data.readInt() != 0) {
                            account = Account.CREATOR.createFromParcel(data);
                        } else {
                            account = null;
                        }

                        // The first string read is the key and the second the value.
                        setUserData(account, data.readString(), data.readString());
                        reply.writeNoException();
                        return true;

                    case 17:
                        data.enforceInterface(DESCRIPTOR);
                        // userId is read straight after the token because the Proxy wrote it
                        // before the response binder.
                        int userID = data.readInt();
                        response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());

                        if (data.readInt() != 0) {
                            account = Account.CREATOR.createFromParcel(data);
                        } else {
                            account = null;
                        }

                        String tokenType = data.readString();
                        // The two ints map back in order: for example, the bytes 1 then 0 give
                        // notify true and expectLaunch false.
                        boolean notify = data.readInt() != 0;
                        boolean expectLaunch = data.readInt() != 0;

                        Bundle loginOptions;
                        // loginOptions has its own presence int, read after both flags.
                        if (data.readInt() != 0) {
                            loginOptions = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            loginOptions = null;
                        }

                        getAuthToken(userID, response, account, tokenType, notify, expectLaunch, loginOptions);
                        reply.writeNoException();
                        return true;

                    case 18:
                        data.enforceInterface(DESCRIPTOR);
                        response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        String accountType = data.readString();
                        String authTokenType = data.readString();
                        String[] requiredFeatures = data.createStringArray();
                        // A nonzero int is read as true; the Proxy writes 1 for true and 0 for
                        // false.
                        boolean expectActivityLaunch = data.readInt() != 0;

                        Bundle options;
                        if (data.readInt() != 0) {
                            options = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            options = null;
                        }

                        // After this void call the reply holds only the no-exception marker; any
                        // account result must go through response.
                        addAccount(response, accountType, authTokenType, requiredFeatures, expectActivityLaunch, options);
                        reply.writeNoException();
                        return true;

                    case 19:
                        data.enforceInterface(DESCRIPTOR);
                        response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());

                        if (data.readInt() != 0) {
                            account = Account.CREATOR.createFromParcel(data);
                        } else {
                            account = null;
                        }

                        // authTokenType, expectActivityLaunch and options reuse variables declared
                        // in the addAccount case above, so this case depends on that one staying
                        // earlier in the switch.
                        authTokenType = data.readString();
                        expectActivityLaunch = data.readInt() != 0;
                        if (data.readInt() != 0) {
                            options = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            options = null;
                        }

                        updateCredentials(response, account, authTokenType, expectActivityLaunch, options);
                        reply.writeNoException();
                        return true;

                    case 20:
                        data.enforceInterface(DESCRIPTOR);
                        response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        // The String argument is read into accountType even though editProperties
                        // names it account; only its position on the wire matters.
                        accountType = data.readString();
                        expectActivityLaunch = data.readInt() != 0;
                        editProperties(response, accountType, expectActivityLaunch);
                        reply.writeNoException();
                        return true;

                    case 21:
                        data.enforceInterface(DESCRIPTOR);

                        response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());

                        if (data.readInt() != 0) {
                            account = Account.CREATOR.createFromParcel(data);
                        } else {
                            account = null;
                        }

                        Bundle bundle;
                        if (data.readInt() != 0) {
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            bundle = null;
                        }

                        // Read last, after the Bundle, because the confirmCredentialsAsUser Proxy
                        // writes the flag last.
                        expectActivityLaunch = data.readInt() != 0;
                        confirmCredentialsAsUser(response, account, bundle, expectActivityLaunch);
                        reply.writeNoException();
                        return true;

                    case 22:
                        data.enforceInterface(DESCRIPTOR);

                        if (data.readInt() != 0) {
                            account = Account.CREATOR.createFromParcel(data);
                        } else {
                            account = null;
                        }

                        // The result is written after the exception marker as 1 or 0.
                        succeeded = accountAuthenticated(account);
                        reply.writeNoException();
                        reply.writeInt(succeeded ? 1 : 0);
                        return true;

                    case 23:
                        data.enforceInterface(DESCRIPTOR);
                        response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        accountType = data.readString();
                        authTokenType = data.readString();
                        // Reuses accountType and authTokenType from earlier cases; the label must
                        // come back through response.
                        getAuthTokenLabel(response, accountType, authTokenType);
                        reply.writeNoException();
                        return true;

                    case 24:
                        data.enforceInterface(DESCRIPTOR);
                        response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());

                        if (data.readInt() != 0) {
                            account = Account.CREATOR.createFromParcel(data);
                        } else {
                            account = null;
                        }

                        // newName is read after the account, matching the Proxy's order.
                        String newName = data.readString();
                        renameAccount(response, account, newName);
                        reply.writeNoException();
                        return true;

                    case 25:
                        data.enforceInterface(DESCRIPTOR);

                        if (data.readInt() != 0) {
                            account = Account.CREATOR.createFromParcel(data);
                        } else {
                            account = null;
                        }

                        String previousName = getPreviousName(account);
                        reply.writeNoException();
                        // A null previous name is written as a null string and read back as null
                        // by the Proxy.
                        reply.writeString(previousName);
                        return true;

                    case 26:
                        data.enforceInterface(DESCRIPTOR);
                        AuthenticatorDescription[] authenticators = getManagedAuthenticatorTypesAsUser();
                        reply.writeNoException();
                        // Written with the return-value flag, like the account arrays, and read
                        // back through AuthenticatorDescription.CREATOR.
                        reply.writeTypedArray(authenticators, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        return true;

                    case 27:
                        data.enforceInterface(DESCRIPTOR);

                        if (data.readInt() != 0) {
                            account = Account.CREATOR.createFromParcel(data);
                        } else {
                            account = null;
                        }

                        // pwd and extras were declared in the addAccountExplicitly case and are
                        // only reassigned here.
                        pwd = data.readString();

                        if (data.readInt() != 0) {
                            extras = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            extras = null;
                        }

                        // readHashMap uses Stub's class loader to rebuild any Parcelable entries
                        // in the visibility map.
                        Map visibility = data.readHashMap(this.getClass().getClassLoader());
                        succeeded = addAccountExplicitlyWithVisibility(account, pwd, extras, visibility);
                        reply.writeNoException();
                        reply.writeInt(succeeded ? 1 : 0);
                        return true;

                    case 28:
                        data.enforceInterface(DESCRIPTOR);

                        if (data.readInt() != 0) {
                            account = Account.CREATOR.createFromParcel(data);
                        } else {
                            account = null;
                        }

                        String packageName = data.readString();
                        // The visibility int is passed to the implementation unchanged.
                        int newVisibility = data.readInt();
                        succeeded = setAccountVisibility(account, packageName, newVisibility);
                        reply.writeNoException();
                        reply.writeInt(succeeded ? 1 : 0);
                        return true;

                    case 29:
                        data.enforceInterface(DESCRIPTOR);

                        if (data.readInt() != 0) {
                            account = Account.CREATOR.createFromParcel(data);
                        } else {
                            account = null;
                        }

                        // The package name is read as the second argument, after the account is
                        // decoded.
                        int accountVisibility = getAccountVisibility(account, data.readString());

                        reply.writeNoException();
                        reply.writeInt(accountVisibility);
                        return true;

                    case 30:
                        data.enforceInterface(DESCRIPTOR);
                        String packageName30 = data.readString();
                        String accountType30 = data.readString();
                        Map visibility30 = getAccountsAndVisibilityForPackage(packageName30, accountType30);
                        reply.writeNoException();
                        // writeMap pairs with the readHashMap call in the Proxy, so the map's keys
                        // and values must be types Parcel's value encoding accepts.
                        reply.writeMap(visibility30);
                        return true;

                    case 31:
                        data.enforceInterface(DESCRIPTOR);

                        if (data.readInt() != 0) {
                            account = Account.CREATOR.createFromParcel(data);
                        } else {
                            account = null;
                        }

                        Map visibility31 = getPackagesAndVisibilityForAccount(account);
                        reply.writeNoException();
                        // Same map encoding as code 30.
                        reply.writeMap(visibility31);
                        return true;

                    default:
                        try {
                            // Codes outside 1 to 31 go to Binder's own handling, which covers the
                            // system's built-in transactions and returns false for codes it does
                            // not know. Any RemoteException from it is passed up unchecked through
                            // rethrow.
                            return super.onTransact(code, data, reply, flag);
                        } catch (RemoteException e) {
                            throw rethrow(e);
                        }
                }
            }

            // Answer to INTERFACE_TRANSACTION: the descriptor string alone, with no exception
            // marker before it.
            reply.writeString(Stub.DESCRIPTOR);
            return true;
        }

        /**
         * Returns this Stub, so handing out asBinder gives other processes a direct route to
         * onTransact.
         */
        public IBinder asBinder() {
            return this;
        }
    }


    /**
     * Do-nothing implementation: void calls return at once, object results are null, booleans are
     * false and the int is 0. It is not bound to any binder, so asBinder returns null. It can be
     * passed to setDefaultImpl as a fallback.
     */
    class Default implements ICAccountManager {
        public void addAccount(IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) {
        }

        public boolean isManagedAccount(String accountType) {
            return false;
        }

        public String getPassword(Account account) {
            return null;
        }

        public String getUserData(Account account, String key) {
            return null;
        }

        /**
         * Returns null rather than an empty array, so callers relying on Default must handle null.
         */
        public Account[] getAccounts(String accountType) {
            return null;
        }

        public StubAccount[] getAccountsDetail(String accountType) {
            return null;
        }

        public void hasFeatures(IAccountManagerResponse response, Account account, String[] features) {
        }

        public void getAccountsByFeatures(IAccountManagerResponse response, String accountType, String[] features) {
        }

        public boolean addAccountExplicitly(Account account, String password, Bundle extras) {
            return false;
        }

        public void removeAccountAsUser(IAccountManagerResponse response, Account account, boolean expectActivityLaunch) {
        }

        public boolean removeAccountExplicitly(Account account) {
            return false;
        }

        public void invalidateAuthToken(String accountType, String authToken) {
        }

        public String peekAuthToken(Account account, String authTokenType) {
            return null;
        }

        public void setAuthToken(Account account, String authTokenType, String authToken) {
        }

        public void setPassword(Account account, String password) {
        }

        public void clearPassword(Account account) {
        }

        public void setUserData(Account account, String key, String value) {
        }

        public void getAuthToken(int userId, IAccountManagerResponse response, Account account, String authTokenType, boolean notifyAuthFailure, boolean expectActivityLaunch, Bundle loginOptions) {
        }

        public void updateCredentials(IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivityLaunch, Bundle loginOptions) {
        }

        public void editProperties(IAccountManagerResponse response, String account, boolean expectActivityLaunch) {
        }

        public void confirmCredentialsAsUser(IAccountManagerResponse response, Account account, Bundle bundle, boolean expectActivityLaunch) {
        }

        public boolean accountAuthenticated(Account account) {
            return false;
        }

        public void getAuthTokenLabel(IAccountManagerResponse response, String accountType, String authTokenType) {
        }

        public void renameAccount(IAccountManagerResponse response, Account account, String newName) {
        }

        public String getPreviousName(Account account) {
            return null;
        }

        public AuthenticatorDescription[] getManagedAuthenticatorTypesAsUser() {
            return null;
        }

        public boolean addAccountExplicitlyWithVisibility(Account account, String password, Bundle extras, Map visibility) {
            return false;
        }

        public boolean setAccountVisibility(Account account, String packageName, int newVisibility) {
            return false;
        }

        /**
         * Returns 0, with no meaning attached to that value here.
         */
        public int getAccountVisibility(Account account, String packageName) {
            return 0;
        }

        public Map getAccountsAndVisibilityForPackage(String packageName, String accountType) {
            return null;
        }

        public Map getPackagesAndVisibilityForAccount(Account account) {
            return null;
        }

        /**
         * Null, because Default is not backed by any binder object.
         */
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Written first in every Proxy call and checked by enforceInterface in every onTransact case.
     * It is also the key Stub registers itself under, so both processes must use the same value or
     * every call fails at that check.
     */
    static final String DESCRIPTOR = "com.py.chaos.host.ipc.ICAccountManager";

}
