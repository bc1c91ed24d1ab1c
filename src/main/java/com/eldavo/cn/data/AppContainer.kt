/*
 * Acts as the app-wide service locator. It holds the application Context and builds one OkHttp
 * client with a disk cache and a fixed interceptor list. That client is wrapped in Retrofit to
 * expose a single AppApi, from which every remote repository's data source is built. Every
 * property is `by lazy`, so nothing is created until first read, and Kotlin's default synchronized
 * lazy builds each object at most once even across threads. Reading any appApi-backed repository
 * pulls in retrofit and then okHttp, which needs init(context) to have run first. Repositories
 * that deal with the session share the same token and header store instances.
 */
package com.eldavo.cn.data

import android.content.Context
import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.NetworkMonitor
import com.eldavo.cn.network.RetrofitFactory
import com.eldavo.cn.network.interceptors.CommonHeaderInterceptor
import com.eldavo.cn.network.interceptors.CommonParamInterceptor
import com.eldavo.cn.network.interceptors.LoggingInterceptor
import com.eldavo.cn.network.interceptors.TaskApiLoadingInterceptor
import java.io.File
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

object AppContainer {
  /**
   * Stores only the application context, so this process-wide object does not keep an Activity
   * alive. It stays null until init runs.
   */
  private var appContext: Context? = null
  private var networkMonitor: NetworkMonitor? = null

  /**
   * Must run before the first read of okHttp, retrofit, appApi or any repository built on appApi.
   */
  fun init(context: Context) {
    // Later calls return here, even when given a different context. The first context and monitor
    // stay in place for the rest of the process.
    if (appContext != null) return
    appContext = context.applicationContext
    // appContext was assigned on the previous line, so the !! cannot throw here, and the monitor
    // receives the application context rather than the caller's.
    networkMonitor = NetworkMonitor(appContext!!)
  }

  /**
   * Needs no context, so it can be read before init. The same instance is passed to the auth,
   * youke and logout repositories below.
   */
  val tokenStore: TokenStore by lazy {
    TokenStore()
  }

  val apiHeaderStore: ApiHeaderStore by lazy {
    ApiHeaderStore()
  }

  /**
   * Private, so requests made through retrofit and appApi all go through this one client and its
   * single response cache.
   */
  private val okHttp: OkHttpClient by lazy {
    // Without init, this throws on the first network-backed access. A lazy whose initializer
    // throws is not marked as initialized, so a read after init will build the client normally.
    val ctx = appContext ?: throw IllegalStateException("AppContainer.init(context) must be called first")
    // 20L * 1024L * 1024L = 20,971,520 bytes (20 MiB), computed in Long because Cache takes a Long
    // size. Placing it under noBackupFilesDir keeps cached responses out of Android backups.
    val cache = Cache(File(ctx.noBackupFilesDir, "http_cache"), 20L * 1024L * 1024L)

    // The interceptors are handed to the factory in this list order. Keep the order if one
    // interceptor relies on headers or parameters added by another.
    RetrofitFactory.createOkHttp(
      interceptors = listOf<Interceptor>(
        CommonHeaderInterceptor(),
        CommonParamInterceptor(),
        LoggingInterceptor(),
        TaskApiLoadingInterceptor()
      ),
      cache = cache
    )
  }

  /**
   * Public, but built on the private client, so any service created from it gets the same
   * interceptors and cache.
   */
  val retrofit: Retrofit by lazy {
    RetrofitFactory.createRetrofit(okHttpClient = okHttp)
  }

  /**
   * The one API proxy that every RemoteDataSource below wraps. Its first read triggers the chain
   * retrofit, then okHttp, then the context check.
   */
  val appApi: AppApi by lazy {
    retrofit.create(AppApi::class.java)
  }

  val exampleRepository: ExampleRepository by lazy {
    ExampleRepository(ExampleRemoteDataSource(appApi))
  }

  /**
   * Receives the shared tokenStore and apiHeaderStore, the same instances logoutRepository gets,
   * so both work on one set of stored values.
   */
  val authRepository: AuthRepository by lazy {
    AuthRepository(AuthRemoteDataSource(appApi), tokenStore, apiHeaderStore)
  }

  val configRepository: ConfigRepository by lazy {
    ConfigRepository(ConfigRemoteDataSource(appApi))
  }

  /**
   * 替身视频列表接口仓库
   */
  val replicaListRepository: ReplicaListRepository by lazy {
    ReplicaListRepository(
      ReplicaListRemoteDataSource(appApi)
    )
  }

  /**
   * 替身视频提交接口仓库
   */
  val replicaSubmitRepository: ReplicaSubmitRepository by lazy {
    ReplicaSubmitRepository(
      ReplicaSubmitRemoteDataSource(appApi)
    )
  }

  /**
   * 替身视频详情接口仓库
   */
  val replicaDetailRepository: ReplicaDetailRepository by lazy {
    ReplicaDetailRepository(
      ReplicaDetailRemoteDataSource(appApi)
    )
  }

  /**
   * 一组多图拍摄
   */
  val flatlaySubmitRepository: FlatlaySubmitRepository by lazy {
    FlatlaySubmitRepository(
      FlatlaySubmitRemoteDataSource(appApi)
    )
  }

  /**
   * 一组拍摄列表
   */
  val flatlayListRepository: FlatlayListRepository by lazy {
    FlatlayListRepository(
      FlatlayListRemoteDataSource(appApi)
    )
  }

  /**
   * 文字审核接口仓库
   */
  val textModerationRepository: TextModerationRepository by lazy {
    TextModerationRepository(
      TextModerationRemoteDataSource(appApi)
    )
  }

  val versionCheckRepository: VersionCheckRepository by lazy {
    VersionCheckRepository(VersionCheckRemoteDataSource(appApi))
  }

  val paymentRepository: PaymentRepository by lazy {
    PaymentRepository(PaymentRemoteDataSource(appApi))
  }

  /**
   * Shares tokenStore with auth and logout but is not given apiHeaderStore.
   */
  val youkeRepository: YoukeRepository by lazy {
    YoukeRepository(YoukeRemoteDataSource(appApi), tokenStore)
  }

  /**
   * Takes the same two stores as authRepository. Swapping either for a new instance would split
   * the state the two repositories see.
   */
  val logoutRepository: LogoutRepository by lazy {
    LogoutRepository(LogoutRemoteDataSource(appApi), tokenStore, apiHeaderStore)
  }

  /**
   * Built without appApi, so reading it never reaches okHttp and never requires init.
   */
  val replicaRepository: ReplicaRepository by lazy {
    InMemoryReplicaRepository()
  }

  // ===== 分析 =====
  val analyzeRepository: AnalyzeRepository by lazy {
    AnalyzeRepository(AnalyzeRemoteDataSource(appApi))
  }

  // ===== 任务 =====
  val taskRepository: TaskRepository by lazy {
    TaskRepository(TaskRemoteDataSource(appApi))
  }

  val arkSubmitRepository: ArkSubmitRepository by lazy {
    ArkSubmitRepository(
      ArkSubmitRemoteDataSource(appApi)
    )
  }

  val arkListRepository: ArkListRepository by lazy {
    ArkListRepository(
      ArkListRemoteDataSource(appApi)
    )
  }

  val arkDetailRepository: ArkDetailRepository by lazy {
    ArkDetailRepository(
      ArkDetailRemoteDataSource(appApi)
    )
  }

  val generateVideoSubmitRepository: GenerateVideoSubmitRepository by lazy {
    GenerateVideoSubmitRepository(
      GenerateVideoSubmitRemoteDataSource(appApi)
    )
  }

  // ===== 图片分析（UnderstandImage）=====
  val imageUnderstandRepository: ImageUnderstandRepository by lazy {
    ImageUnderstandRepository(
      ImageUnderstandRemoteDataSource(appApi)
    )
  }

  // ===== 视频理解详情（UnderstandVideo）=====
  val imageUnderstandVideoDetailRepository: ImageUnderstandVideoDetailRepository by lazy {
    ImageUnderstandVideoDetailRepository(
      ImageUnderstandVideoDetailRemoteDataSource(appApi)
    )
  }

  // ===== 图片理解详情（UnderstandImage）=====
  val imageUnderstandImageDetailRepository: ImageUnderstandImageDetailRepository by lazy {
    ImageUnderstandImageDetailRepository(
      ImageUnderstandImageDetailRemoteDataSource(appApi)
    )
  }

  val understandVideoRepository: UnderstandVideoRepository by lazy {
    UnderstandVideoRepository(
      UnderstandVideoRemoteDataSource(appApi)
    )
  }

  val flowBatchDetailRepository: FlowBatchDetailRepository by lazy {
    FlowBatchDetailRepository(
      FlowBatchDetailRemoteDataSource(appApi)
    )
  }

  // ===== 动作模仿结果（ActionImitation）=====
  val actionImitationResultRepository: ActionImitationResultRepository by lazy {
    ActionImitationResultRepository(
      ActionImitationResultRemoteDataSource(appApi)
    )
  }

  // ===== 模板列表 =====
  val templateListRepository: TemplateListRepository by lazy {
    TemplateListRepository(
      TemplateListRemoteDataSource(appApi)
    )
  }

  // ===== 聊天框列表 =====
  val chatBoxListRepository: ChatBoxListRepository by lazy {
    ChatBoxListRepository(
      ChatBoxListRemoteDataSource(appApi)
    )
  }

  // ===== 清空聊天记录 =====
  val chatBoxClearRepository: ChatBoxClearRepository by lazy {
    ChatBoxClearRepository(
      ChatBoxClearRemoteDataSource(appApi)
    )
  }

  // ===== 图片生成 =====
  val imageGenerationSubmitRepository: ImageGenerationSubmitRepository by lazy {
    ImageGenerationSubmitRepository(
      ImageGenerationSubmitRemoteDataSource(appApi)
    )
  }
  /**
   * The image generation submit, detail and list repositories each wrap their own data source, but
   * all share the one appApi instance.
   */
  val imageGenerationDetailRepository: ImageGenerationDetailRepository by lazy {
    ImageGenerationDetailRepository(
      ImageGenerationDetailRemoteDataSource(appApi)
    )
  }
  val imageGenerationListRepository: ImageGenerationListRepository by lazy {
    ImageGenerationListRepository(
      ImageGenerationListRemoteDataSource(appApi)
    )
  }
  val videoPromptGetTiktokVideoUrlRepository: VideoPromptGetTiktokVideoUrlRepository by lazy {
    VideoPromptGetTiktokVideoUrlRepository(
      VideoPromptGetTiktokVideoUrlRemoteDataSource(appApi)
    )
  }
  val videoPromptSubmitRepository: VideoPromptSubmitRepository by lazy {
    VideoPromptSubmitRepository(
      VideoPromptSubmitRemoteDataSource(appApi)
    )
  }
  val videoPromptListRepository: VideoPromptListRepository by lazy {
    VideoPromptListRepository(
      VideoPromptListRemoteDataSource(appApi)
    )
  }
  val videoPromptDetailRepository: VideoPromptDetailRepository by lazy {
    VideoPromptDetailRepository(
      VideoPromptDetailRemoteDataSource(appApi)
    )
  }
  val videoPromptDeleteRepository: VideoPromptDeleteRepository by lazy {
    VideoPromptDeleteRepository(
      VideoPromptDeleteRemoteDataSource(appApi)
    )
  }

  val aiGetGroupIdRepository: AiGetGroupIdRepository by lazy {
    AiGetGroupIdRepository(
      AiGetGroupIdRemoteDataSource(appApi)
    )
  }

  val paymentPlanRepository: PaymentPlanRepository by lazy {
    PaymentPlanRepository(
      PaymentPlanRemoteDataSource(appApi)
    )
  }

  /**
   * 一组拍摄：获取 group_id
   */
  val flatlayGroupIdRepository: FlatlayGroupIdRepository by lazy {
    FlatlayGroupIdRepository(
      FlatlayGroupIdRemoteDataSource(appApi)
    )
  }

  /**
   * 一组多图拍摄详情
   */
  val flatlayDetailRepository: FlatlayDetailRepository by lazy {
    FlatlayDetailRepository(
      FlatlayDetailRemoteDataSource(appApi)
    )
  }

  /**
   * 电商创作：详情
   */
  val ecommerceDetailRepository: EcommerceDetailRepository by lazy {
    EcommerceDetailRepository(
      EcommerceDetailRemoteDataSource(appApi)
    )
  }

  /**
   * 电商创作：提交
   */
  val ecommerceSubmitRepository: EcommerceSubmitRepository by lazy {
    EcommerceSubmitRepository(
      EcommerceSubmitRemoteDataSource(appApi)
    )
  }

  /**
   * 电商创作：获取 UUID
   */
  val ecommerceUuidRepository: EcommerceUuidRepository by lazy {
    EcommerceUuidRepository(
      EcommerceUuidRemoteDataSource(appApi)
    )
  }

  /**
   * 电商创作：列表
   */
  val ecommerceListRepository: EcommerceListRepository by lazy {
    EcommerceListRepository(
      EcommerceListRemoteDataSource(appApi)
    )
  }

  val checkNumRepository: CheckNumRepository by lazy {
    CheckNumRepository(
      CheckNumRemoteDataSource(appApi)
    )
  }

  /**
   * Like the other appApi-backed repositories, its first read throws IllegalStateException until
   * init has been called.
   */
  val presignedUrlRepository: PresignedUrlRepository by lazy {
    PresignedUrlRepository(PresignedUrlRemoteDataSource(appApi))
  }
}
