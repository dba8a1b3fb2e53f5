/*
 * Keeps an ordered list of recently used accounts, most recent first, and stores it through
 * SdCardStore as indexed string entries plus a count. The shared instance is filled from storage
 * on first access. moveToTop, clearFirst and add change the list in memory and then write the
 * whole list back with save. Entries whose account name is null or empty are dropped both when
 * loading and when saving.
 */
package app.account;

import android.content.Context;

import app.util.SdCardStore;

import com.cyleren.sdk.api.EGSDKImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 类说明:
 *  储存最近使用账号
 */
public class AccountStore {
    /**
     * One stored entry; load and save map account, password, token and note to the accountKey,
     * oldPwdKey, newPwdKey and typeKey prefixes, each followed by the entry index.
     */
    public static class Account {
        public String account;
        public String password;
        public String token;
        public String note;

        public Account(String account, String password, String token, String note) {
            this.account = account;
            this.password = password;
            this.token = token;
            this.note = note;
        }

        public Account() {
            this.account = null;
            this.password = null;
            this.token = null;
            this.note = null;
        }
    }

    public static AccountStore instance;
    public List<Account> accounts;

    public static Context getContext() {
        return EGSDKImpl.getInstance().getContext();
    }

    /**
     * Creates the shared store on the first call and loads it from storage before returning, so
     * later callers always find accounts non-null.
     */
    public static AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
            instance.load();
        }
        return instance;
    }

    public void moveToTop(int position) {
        // Index 0 is already the top and out-of-range indexes are ignored; for example, position 2
        // on [a, b, c] gives [c, a, b], which is then saved.
        if (position > 0 && position < accounts.size()) {
            Account temp = accounts.get(position);
            accounts.remove(position);
            accounts.add(0, temp);
            save();
        }
    }

    public Account getFirst() {
        if (accounts.size() <= 0) {
            return null;
        }
        return accounts.get(0);
    }

    public final void load() {
        Context context = getContext();
        int count = SdCardStore.getInt(context, SdCardStore.countKey, 0);
        accounts = new ArrayList<Account>();
        for (int i = 0; i < count; i++) {
            String account = SdCardStore.getString(context, SdCardStore.accountKey + i);
            String password = SdCardStore.getString(context, SdCardStore.oldPwdKey + i);
            String token = SdCardStore.getString(context, SdCardStore.newPwdKey + i);
            String note = SdCardStore.getString(context, SdCardStore.typeKey + i);
            if (account == null || account.length() < 1) {
                continue;
            }
            Account p = new Account(account, password, token, note);
            accounts.add(p);
        }
    }

    public void save() {
        Context context = getContext();
        // A null list clears the whole preference store instead of writing a count of zero.
        if (null == accounts) {
            SdCardStore.clearPrefs(context);
            return;
        }
        // count is the next storage index and only advances when an entry is written, so storage
        // stays contiguous: [a, empty, b] is written as index 0 = a and index 1 = b, with a count
        // of 2. Entries at higher indexes from a longer earlier save stay in storage, but load
        // never reads past the count.
        int count = 0;
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).account == null || accounts.get(i).account.length() < 1) {
                continue;
            }

            SdCardStore.saveString(context, SdCardStore.accountKey + count, accounts.get(i).account);
            SdCardStore.saveString(context, SdCardStore.oldPwdKey + count, accounts.get(i).password);
            SdCardStore.saveString(context, SdCardStore.newPwdKey + count, accounts.get(i).token);
            SdCardStore.saveString(context, SdCardStore.typeKey + count, accounts.get(i).note);
            count++;
        }
        SdCardStore.saveInt(context, SdCardStore.countKey, count);
    }

    public void clearFirst() {
        Account thisAccount = getFirst();
        // Only the password and token of the top entry are blanked; its name and note stay, and
        // the change is written at once.
        thisAccount.token = "";
        thisAccount.password = "";
        save();
    }

    public void add(Account account) {
        if (accounts.size() > 0 && accounts.get(0).account != null && account.account != null &&
                accounts.get(0).account.contentEquals(account.account)) {
            accounts.remove(0);
        }
        //清除之前的account对应的记录
        for (Iterator<Account> iterator = accounts.iterator(); iterator.hasNext(); ) {
            Account acc = iterator.next();
            if (acc != null && acc.account != null) {
                if (acc.account.contentEquals(account.account)) {
                    iterator.remove();
                }
            }
        }
        // After the removals no other entry has this name, so each name appears once and the
        // newest use sits at index 0.
        accounts.add(0, account);

        save();
    }
}
