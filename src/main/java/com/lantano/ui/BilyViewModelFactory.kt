/*
 * Builds BilyViewModel for ViewModelProvider, passing a SavedStateHandle made from the creation
 * extras plus the stored preferences repository.
 */
package com.lantano.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import com.lantano.data.UserPreferencesRepository

class BilyViewModelFactory(
    private val userPreferencesRepository: UserPreferencesRepository,
) : ViewModelProvider.Factory {

    /**
     * Returns a BilyViewModel whatever modelClass asks for, cast to T without a check.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        BilyViewModel(extras.createSavedStateHandle(), userPreferencesRepository) as T

}
