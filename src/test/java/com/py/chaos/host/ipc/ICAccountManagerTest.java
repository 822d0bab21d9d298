/*
 * Checks ICAccountManager's Stub and Proxy by sending calls through Remote.of, so each argument
 * and result is written to and read from a Parcel before the recording Service sees it. Service
 * stores the arguments of its last recording call in got and answers from details and password,
 * which each test sets first. The tests cover a full StubAccount array round trip, getAuthToken's
 * mixed argument list, null arguments and results, and the fallback to a default implementation.
 * Four Service methods record their arguments; the rest return fixed values.
 */
package com.py.chaos.host.ipc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.os.Binder;
import android.os.Bundle;

import com.py.chaos.Remote;
import com.py.chaos.parcel.StubAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The Robolectric runner supplies working Binder, Parcel and Bundle classes on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ICAccountManagerTest {

    /**
     * The Account read back from the Parcel is a new object, so the assertions compare it with
     * equals, which for Account compares name and type.
     */
    private static final Account ACCOUNT = new Account("ann@plug.test", "com.plug.account");

    /** Keeps the arguments of the last call and answers with what the test set. */
    static class Service extends ICAccountManager.Stub {
        /**
         * Each recording call replaces got, so only the last call's arguments are visible. got
         * stays null until the first such call.
         */
        Object[] got;
        /**
         * details stays null unless a test sets it, so getAccountsDetail then answers null.
         */
        StubAccount[] details;
        String password;

        /**
         * The varargs collect the arguments in declared order, boxing the primitives, so tests can
         * compare by index.
         */
        private void got(Object... args) {
            got = args;
        }

        public void addAccount(IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) { }
        public boolean isManagedAccount(String accountType) { return false; }
        public String getPassword(Account account) { got(account); return password; }
        public String getUserData(Account account, String key) { return null; }
        public Account[] getAccounts(String accountType) { got(accountType); return null; }
        public StubAccount[] getAccountsDetail(String accountType) { got(accountType); return details; }
        public void hasFeatures(IAccountManagerResponse response, Account account, String[] features) { }
        public void getAccountsByFeatures(IAccountManagerResponse response, String accountType, String[] features) { }
        public boolean addAccountExplicitly(Account account, String password, Bundle extras) { return false; }
        public void removeAccountAsUser(IAccountManagerResponse response, Account account, boolean expectActivityLaunch) { }
        public boolean removeAccountExplicitly(Account account) { return false; }
        public void invalidateAuthToken(String accountType, String authToken) { }
        public String peekAuthToken(Account account, String whatToGet) { return null; }
        public void setAuthToken(Account account, String s, String verifier) { }
        public void setPassword(Account account, String password) { }
        public void clearPassword(Account account) { }
        public void setUserData(Account account, String key, String value) { }
        public void getAuthToken(int userId, IAccountManagerResponse response, Account account, String authTokenType, boolean notifyAuthFailure, boolean expectActivityLaunch, Bundle loginOptions) {
            // Records all seven arguments so a test can check both their position and their value
            // after the Parcel round trip.
            got(userId, response, account, authTokenType, notifyAuthFailure, expectActivityLaunch, loginOptions);
        }
        public void updateCredentials(IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivityLaunch, Bundle loginOptions) { }
        public void editProperties(IAccountManagerResponse response, String account, boolean expectActivityLaunch) { }
        public void confirmCredentialsAsUser(IAccountManagerResponse response, Account account, Bundle bundle, boolean expectActivityLaunch) { }
        public boolean accountAuthenticated(Account account) { return false; }
        public void getAuthTokenLabel(IAccountManagerResponse response, String accountType, String s) { }
        public void renameAccount(IAccountManagerResponse response, Account account, String newName) { }
        public String getPreviousName(Account account) { return null; }
        public AuthenticatorDescription[] getManagedAuthenticatorTypesAsUser() { return null; }
        public boolean addAccountExplicitlyWithVisibility(Account account, String password, Bundle extras, Map visibility) { return false; }
        public boolean setAccountVisibility(Account a, String packageName, int newVisibility) { return false; }
        public int getAccountVisibility(Account a, String packageName) { return 0; }
        public Map getAccountsAndVisibilityForPackage(String packageName, String accountType) { return null; }
        public Map getPackagesAndVisibilityForAccount(Account a) { return null; }
    }

    @Test
    public void getAccountsDetailBringsEveryStubAccountFieldBack() {
        StubAccount account = new StubAccount();
        account.name = "ann@plug.test";
        account.type = "com.plug.account";
        account.password = "secret";
        account.previousName = "ann@old.test";
        account.userData = Map.of("city", "Oslo");
        account.authTokens = Map.of("full", "token-1");
        Service service = new Service();
        // The second element is empty, so the round trip is also checked for null strings and null
        // maps.
        service.details = new StubAccount[]{account, new StubAccount()};

        // A Remote.of binder has no local interface, so asInterface returns a Proxy and the array
        // crosses a Parcel both ways.
        StubAccount[] back = ICAccountManager.Stub.asInterface(Remote.of(service)).getAccountsDetail("com.plug.account");

        assertArrayEquals(new Object[]{"com.plug.account"}, service.got);
        assertEquals(2, back.length);
        assertEquals("ann@plug.test", back[0].name);
        assertEquals("com.plug.account", back[0].type);
        assertEquals("secret", back[0].password);
        assertEquals("ann@old.test", back[0].previousName);
        assertEquals(Map.of("city", "Oslo"), back[0].userData);
        assertEquals(Map.of("full", "token-1"), back[0].authTokens);
        // writeMap on a null map writes a count of -1, which readHashMap turns back into null, as
        // the null userData check expects.
        assertNull(back[1].name);
        assertNull(back[1].userData);
    }

    @Test
    public void getAuthTokenDeliversItsUserIdAccountFlagsAndOptions() {
        Service service = new Service();
        IAccountManagerResponse response = new IAccountManagerResponse.Stub() {
            public void onResult(Bundle value) { }
            public void onError(int errorCode, String errorMessage) { }
        };
        Bundle options = new Bundle();
        options.putString("scope", "mail");

        // The userId 10 and the opposite true and false flags are distinct values, so a swapped
        // argument would fail the assertions below.
        ICAccountManager.Stub.asInterface(Remote.of(service))
                .getAuthToken(10, response, ACCOUNT, "full", true, false, options);

        assertEquals(10, service.got[0]);
        // The response binder is expected to come back as the very same object, not a copy.
        assertSame(response, service.got[1]);
        assertEquals(ACCOUNT, service.got[2]);
        assertEquals("full", service.got[3]);
        assertEquals(true, service.got[4]);
        assertEquals(false, service.got[5]);
        // The Bundle arrives as a new object, so it is checked by its content.
        assertEquals("mail", ((Bundle) service.got[6]).getString("scope"));
    }

    @Test
    public void nullArgumentsAndResultsCrossAsNull() {
        Service service = new Service();
        ICAccountManager proxy = ICAccountManager.Stub.asInterface(Remote.of(service));

        // Neither password nor details is set, so both getPassword and getAccountsDetail answer
        // null. The null account still reaches the service, as got shows.
        assertNull(proxy.getPassword(null));
        assertArrayEquals(new Object[]{null}, service.got);
        assertNull(proxy.getAccounts(null));
        assertNull(proxy.getAccountsDetail("none"));

        // Every nullable argument is null and the two flags differ, so the expected array pins
        // down each position.
        proxy.getAuthToken(0, null, null, null, false, true, null);
        assertArrayEquals(new Object[]{0, null, null, null, false, true, null}, service.got);
    }

    @Test
    public void unhandledCallsGoToTheFirstDefaultImplAndHandledOnesDoNot() {
        Service service = new Service();
        service.password = "from service";
        // A null binder gives null, and a local Stub gives itself with no Proxy.
        assertNull(ICAccountManager.Stub.asInterface(null));
        assertSame(service, ICAccountManager.Stub.asInterface(service));

        // Only getPassword is overridden, so a call that reaches the fallback returns this marker
        // string.
        ICAccountManager fallback = new ICAccountManager.Default() {
            @Override
            public String getPassword(Account account) {
                return "from fallback";
            }
        };
        // setDefaultImpl is expected to refuse null, accept the first implementation, and refuse a
        // later one, leaving the first in place.
        assertFalse(ICAccountManager.Stub.setDefaultImpl(null));
        assertTrue(ICAccountManager.Stub.setDefaultImpl(fallback));
        assertFalse(ICAccountManager.Stub.setDefaultImpl(new ICAccountManager.Default()));
        assertSame(fallback, ICAccountManager.Stub.getDefaultImpl());

        // A plain Binder does not handle the account codes, so its transact reports them
        // unhandled. The test expects the Proxy to answer from the fallback in that case.
        assertEquals("from fallback", ICAccountManager.Stub.asInterface(new Binder()).getPassword(ACCOUNT));
        // Remote.of(service) handles the call, so the service's own answer is returned and the
        // fallback is not used.
        assertEquals("from service", ICAccountManager.Stub.asInterface(Remote.of(service)).getPassword(ACCOUNT));
    }
}
