/*
 * Supplies a ViewModelProvider with view models whose constructors need both the LibApplication
 * and a Church. create checks the requested class against five known view model types in a fixed
 * order, builds the first match with the stored application and church, and throws
 * IllegalArgumentException for any other class.
 */
package com.vallenor.library.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.vallenor.library.LibApplication
import com.vallenor.library.features.deleteuseraccount.DeleteUserAccountViewModel
import com.vallenor.library.features.groupchats.ChatsListViewModel
import com.vallenor.library.features.peoplegroups.UserGroupItemViewModel
import com.vallenor.library.features.peoplegroups.UserGroupsListViewModel
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestViewModel
import com.vallenor.library.model.Church

/**
 * Creates an instance of a ViewModel that is part of a church following dependencies
 */
@Suppress("UNCHECKED_CAST")
class ChurchDependantViewModelFactory(val application: LibApplication, val church: Church ) :
        ViewModelProvider.Factory {
            /**
             * The unchecked cast holds because each branch builds an instance of a class that
             * modelClass is assignable from.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    when {
                        // isAssignableFrom is true when modelClass is this class or a supertype of
                        // it, so the order of the branches matters: asking for ViewModel itself
                        // matches this first branch and returns a UserGroupsListViewModel.
                        modelClass.isAssignableFrom(UserGroupsListViewModel::class.java) ->

                            UserGroupsListViewModel(this.application, church) as T
                        modelClass.isAssignableFrom(UserGroupItemViewModel::class.java) ->

                            UserGroupItemViewModel(this.application, church) as T
                        modelClass.isAssignableFrom(PendingRequestViewModel::class.java) ->

                            PendingRequestViewModel(this.application, church) as T

                        modelClass.isAssignableFrom(ChatsListViewModel::class.java) ->

                            ChatsListViewModel(this.application, church) as T

                        modelClass.isAssignableFrom(DeleteUserAccountViewModel::class.java) ->

                            DeleteUserAccountViewModel(this.application, church) as T

                        else ->
                            throw IllegalArgumentException("Unknown ViewModel class")
                    }
        }
