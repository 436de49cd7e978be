// Stand-in for the maker's sign-in SDK (not available): the DAO interface that database/UserDao_Impl implements.
package com.zoho.accounts.zohoaccounts.database;

import com.zoho.accounts.zohoaccounts.UserTable;

import java.util.List;

public interface UserDao {
    void insert(UserTable user);

    void update(UserTable user);

    void delete(String zuid);

    void updateProfileUpdatedTine(String zuid, String profileUpdateTime);

    List<UserTable> getAll();

    List<UserTable> forceGetAllSSOUser();

    UserTable getSignedInUser(String zuid);

    UserTable find(String zuid);

    List<UserTable> getSsoUsersExceptInAccountManager(List<String> zuids);
}
