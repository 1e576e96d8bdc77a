/*
 * Fetches the physical-access locations available to the employee and sends open requests for a
 * single entrance over HTTP. Each public call goes through requestAuthorized from the parent
 * class, which wraps a Ktor request. The request is built by a private builder that first awaits
 * getAuthHeaders and then copies those pairs into the request headers. Endpoint URLs are derived
 * from the injected EnvConfig on every call.
 */
package com.branovio.keychain.supporting.client

import com.branovio.keychain.models.EnvConfig
import com.branovio.keychain.models.ecom
import com.branovio.keychain.models.remote.ActionResponse
import com.branovio.keychain.models.remote.Entrance
import com.branovio.keychain.models.remote.EntranceResponse
import com.branovio.keychain.models.remote.Location
import com.branovio.keychain.supporting.dependencies.InjectableDispatcher
import com.branovio.keychain.supporting.result.Err
import com.branovio.keychain.supporting.result.Ok
import com.branovio.keychain.supporting.result.Result
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class EntranceClient : AuthorizationClient(), KoinComponent {

    private val envConfig: EnvConfig = get()
    private val client: HttpClient = get()
    private val ioDispatcher: CoroutineDispatcher = get(qualifier = InjectableDispatcher.IO)

    private object BodyParams {
        const val ENTRANCE_ID = "entrance_id"
        const val ACTION = "action"
    }

    /**
     * Switches to the IO dispatcher. An Ok whose result or locations list is null becomes an Ok
     * with an empty list, and an Err is returned unchanged.
     */
    suspend fun getLocations(): Result<List<Location>, Throwable> = withContext(ioDispatcher) {
        when(val response = getLocationsResponse()) {
            is Ok -> Ok(response.value.result?.locations.orEmpty())
            is Err -> response
        }
    }

    private suspend fun getLocationsResponse(): Result<EntranceResponse, Throwable> =
        requestAuthorized(client) {
            client.request<EntranceResponse>(locationRequest(envConfig))
        }

    suspend fun openEntrance(
        entranceId: Int,
        action: Entrance.Action
    ): Result<Boolean, Throwable> =
        requestAuthorized(client) {
            val result = client.request<ActionResponse>(openRequest(envConfig, entranceId, action))
            // The call is true only when the status equals "success" exactly. A null result or any
            // other status gives Ok(false), not an Err.
            result.result?.status == "success"
        }

    private suspend fun locationRequest(envConfig: EnvConfig): HttpRequestBuilder {
        // The headers are fetched before the builder runs because getAuthHeaders suspends and the
        // builder lambda does not.
        val pairs = getAuthHeaders()
        return request {
            url(Paths.entrance(envConfig))
            method = HttpMethod.Get

            headers {
                for ((key, value) in pairs) {
                    append(key, value)
                }
            }
        }
    }

    private suspend fun openRequest(
        envConfig: EnvConfig,
        entranceId: Int,
        action: Entrance.Action
    ): HttpRequestBuilder {
        val pairs = getAuthHeaders()
        return request {
            url(Paths.action(envConfig))
            method = HttpMethod.Post

            headers {
                for ((key, value) in pairs) {
                    append(key, value)
                }
            }

            // Ktor's parameter adds these to the URL query string even though the method is POST.
            parameter(BodyParams.ENTRANCE_ID, entranceId)
            // The enum name is lowercased, so a constant named OPEN is sent as "open".
            parameter(BodyParams.ACTION, action.name.lowercase())
        }
    }

    private object Paths {
        /**
         * The path is appended to ecom with no separator, so ecom must end with a slash.
         */
        fun entrance(config: EnvConfig) = "${config.ecom}api/employee/physical-access/get-available-grouped-list"
        fun action(config: EnvConfig) = "${config.ecom}api/employee/physical-access/perform-request"
    }
}
