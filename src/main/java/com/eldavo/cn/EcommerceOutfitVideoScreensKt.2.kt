package com.eldavo.cn

import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Small helpers that read and write Compose state values used by the
// records and screen composables.

private fun getRecordsList(state: MutableState<List<VideoWorkRecord>>): List<VideoWorkRecord> = state.value

/**
 * Reading state.value inside a composable subscribes that composable to later writes of the same
 * state, so callers recompose when it changes.
 */
private fun getRecordsText(state: MutableState<String>): String = state.value

private fun getRecordsSelection(state: MutableState<Set<String>>): Set<String> = state.value

private fun getRecordsPending(state: MutableState<Boolean>): Boolean = state.value

private fun setRecordsPending(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun getRecordsUri(state: MutableState<Uri?>): Uri? = state.value

private fun getRecordsBusy(state: MutableState<Boolean>): Boolean = state.value

private fun setRecordsBusy(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun getRecordsShowing(state: MutableState<Boolean>): Boolean = state.value

private fun setRecordsShowing(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun getRecordsPendingUri(state: MutableState<Uri?>): Uri? = state.value

private fun setScreenUri(state: MutableState<Uri?>, value: Uri?) { state.value = value }

/**
 * Writes through intValue rather than value, so the Int is stored without boxing.
 */
private fun setScreenIndex(state: MutableIntState, value: Int) { state.intValue = value }

private fun setScreenTemplate(state: MutableState<VideoTemplate?>, value: VideoTemplate?) { state.value = value }

private fun setScreenText(state: MutableState<String?>, value: String?) { state.value = value }

/**
 * Readers learn of a change only when a new list is assigned to value; altering the contents of a
 * list already stored is not seen.
 */
private fun setScreenTemplates(state: MutableState<List<VideoTemplate>>, value: List<VideoTemplate>) { state.value = value }

private fun setScreenQuery(state: MutableState<String>, value: String) { state.value = value }

private fun setScreenSelection(state: MutableState<String>, value: String) { state.value = value }

private fun setRecordsText(state: MutableState<String>, value: String) { state.value = value }

private fun setRecordsList(state: MutableState<List<VideoWorkRecord>>, value: List<VideoWorkRecord>) { state.value = value }

private fun setRecordsSelection(state: MutableState<Set<String>>, value: Set<String>) { state.value = value }

/**
 * Passing null clears the stored Uri.
 */
private fun setRecordsUri(state: MutableState<Uri?>, value: Uri?) { state.value = value }

private fun setRecordsPendingUri(state: MutableState<Uri?>, value: Uri?) { state.value = value }
