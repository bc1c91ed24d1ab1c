package com.eldavo.cn

import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.eldavo.cn.data.RecordListLoaders
import com.eldavo.cn.network.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the detail works on the IO dispatcher and logs the outcome with the per-image states.
internal suspend fun loadLatestDetailWorks(reason: String): ApiResult<List<DetailWork>> {
    Log.e("EcommerceDetailRecord", "list refresh start reason=$reason")
    // withContext returns the loader's result, and the .also logging then runs on the caller's
    // dispatcher and passes that result through unchanged.
    return withContext(Dispatchers.IO) {
        RecordListLoaders.loadEcommerceDetailWorks()
    }.also { result ->
        when (result) {
            is ApiResult.Success -> Log.e(
                "EcommerceDetailRecord",
                "list refresh success reason=$reason count=${result.value.size} states=${result.value.joinToString { work -> "${work.id}:${work.status}:${work.resultImages.map { it.status }}" }}"
            )
            is ApiResult.Failure -> Log.e(
                "EcommerceDetailRecord",
                "list refresh failed reason=$reason message=${result.error.message}"
            )
        }
    }
}

private fun setBgType(state: MutableState<BgType>, type: BgType) { state.value = type }
private fun setUploadText(state: MutableState<String>, text: String) { state.value = text }
private fun setSellingPoints(state: MutableState<String>, text: String) { state.value = text }
private fun setRatioKey(state: MutableState<String>, text: String) { state.value = text }
private fun setScene(state: MutableState<String>, text: String) { state.value = text }
private fun setCustomScene(state: MutableState<String>, text: String) { state.value = text }
/**
 * MutableIntState is written through intValue, which keeps the quantity as a primitive Int.
 */
private fun setQuantity(state: MutableIntState, quantity: Int) { state.intValue = quantity }
private fun setMaterialUrl(state: MutableState<String>, text: String) { state.value = text }
private fun setProductName(state: MutableState<String>, text: String) { state.value = text }
private fun setProductNote(state: MutableState<String>, text: String) { state.value = text }

private fun setDetailHistoryText(value: MutableState<String>, text: String) { value.value = text }
private fun setDetailHistoryWorks(value: MutableState<List<DetailWork>>, works: List<DetailWork>) { value.value = works }
private fun detailHistorySelection(value: MutableState<Set<String>>) = value.value
private fun setDetailHistorySelection(value: MutableState<Set<String>>, ids: Set<String>) { value.value = ids }
private fun pickedImages(value: MutableState<Pair<List<Uri>, Int>>) = value.value
/**
 * Replacing the whole Pair writes the list and its Int together in one state change, so readers
 * never see one updated without the other.
 */
private fun setPickedImages(value: MutableState<Pair<List<Uri>, Int>>, images: Pair<List<Uri>, Int>) { value.value = images }
private fun pickedNames(value: MutableState<Pair<List<String>, Int>>) = value.value
private fun setPickedNames(value: MutableState<Pair<List<String>, Int>>, names: Pair<List<String>, Int>) { value.value = names }
private fun selectedWork(value: MutableState<DetailWork?>) = value.value
private fun setSelectedWork(value: MutableState<DetailWork?>, work: DetailWork?) { value.value = work }

private fun openSubmit(onSubmit: () -> Unit, work: DetailWork) {
    // The draft is set before onSubmit runs, so whatever onSubmit triggers can already read this
    // work from PendingCreationDraft.
    PendingCreationDraft.setDetail(work)
    onSubmit()
}

// Clears the current selection before handing the work over to the submit screen.
private fun submitSelectedWork(work: DetailWork, selected: MutableState<DetailWork?>, onSubmit: () -> Unit) {
    // The work arrives as its own parameter, so clearing the selection first does not lose the
    // work that is handed on.
    setSelectedWork(selected, null)
    openSubmit(onSubmit, work)
}
