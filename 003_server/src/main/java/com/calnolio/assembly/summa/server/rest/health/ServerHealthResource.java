package com.calnolio.assembly.summa.server.rest.health;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calnolio.lisa.io.ObjectMapperUtil;
import com.calnolio.sarah.server.config.server.ServerConfig;
import com.calnolio.sarah.server.modelaccess.IMDBManager;
import com.calnolio.sarah.server.update.DurationPredictionManager;
import com.calnolio.sarah.server.update.DurationPredictionManager.PredictionSequence;
import com.calnolio.sarah.servlet.rest.PermissionsUtils;
import com.calnolio.sarah.servlet.rest.cache.NoCache;
import com.calnolio.user.shared.misc.UserPermissions;

import java.util.EnumSet;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.jetbrains.annotations.Nullable;

/**
 * Answers with JSON on update state, cloud flag and block state. The response is marked as not
 * cacheable, so each call reads live state.
 */
@Path("server")
@NoCache
public class ServerHealthResource {

   private static final ObjectMapper objectMapper = ObjectMapperUtil.createDefaultObjectMapper();

   /**
    * JSON keys of the response body. All four are always written, including while not updating.
    */
   static final String updatingKey = "updating";
   static final String updatingRemainingSecondsKey = "updatingRemainingSeconds";
   static final String cloudInstanceKey = "cloudInstance";
   static final String serverBlockedKey = "serverBlocked";

   /**
    * Optional request parameters. When set to true and the server is updating
    * (or, for the second parameter, blocked), the response code is 250
    * instead of 200. Without them the server answers with 200 in these
    * states.
    */
   private static final String warningUpdatingParam = "warning-updating";

   private static final String warningBlockedParam = "warning-blocked";

   /**
    * Only these sequences count as an ongoing update. Any other sequence, or none at all, reports
    * updating as false.
    */
   private static final EnumSet<PredictionSequence> activeUpdateSequences = EnumSet.of(
         PredictionSequence.ONLINE_UPDATE,
         PredictionSequence.OFFLINE_UPDATE,
         PredictionSequence.AFTER_SERVER_RESTART_WITH_UPDATE);

   @GET
   public Response getServerHealth(
         @QueryParam(warningUpdatingParam) @Nullable Boolean warningUpdating,
         @QueryParam(warningBlockedParam) @Nullable Boolean warningBlocked) {
      PermissionsUtils.ensurePermissionGranted(UserPermissions.ServerPermissions.ServerActionsPermission);

      // Http response code should be 200 until we know that the server is
      // either updating or blocked and that we don't want to get a response
      // code 200 in one of these cases. Hereby we send 250 instead of 200.
      int statusCode = HealthApi.OK_STATUS;

      ObjectNode rootNode = objectMapper.createObjectNode();
      boolean updating = isUpdating();
      rootNode.put(updatingKey, updating);
      // The remaining time is only queried while updating. Otherwise the key is written with JSON
      // null, so clients always find it.
      rootNode.put(updatingRemainingSecondsKey,
            updating ? Long.valueOf(getPredictedRemainingSeconds()) : null);

      // Report 250 if an update is ongoing and the caller asked to be warned
      if (updating && warningUpdating != null && warningUpdating) {
         statusCode = HealthApi.WARNING_STATUS;
      }

      rootNode.put(cloudInstanceKey, ServerConfig.getInstance().isCloudInstance());

      boolean blocked = IMDBManager.instance().isBlocked();
      rootNode.put(serverBlockedKey, blocked);

      // Report 250 if the server is blocked and the caller asked to be warned
      if (blocked && warningBlocked != null && warningBlocked) {
         statusCode = HealthApi.WARNING_STATUS;
      }

      // 250 lies in the 2xx range, so clients that only test for success still accept it. The body
      // is serialized here to a string rather than by the JAX-RS provider.
      return Response.status(statusCode)
            .entity(rootNode.toString())
            .type(MediaType.APPLICATION_JSON_TYPE).build();
   }

   /**
    * Package-private and non-static, so a subclass in this package can replace the prediction
    * source.
    */
   long getPredictedRemainingSeconds() {
      return DurationPredictionManager.getInstance()
            .getPredictedDurationForRemainingPhasesInSeconds();
   }

   private boolean isUpdating() {
      PredictionSequence currentPredictionSequence = DurationPredictionManager
            .getInstance()
            .getCurrentPredictionSequence();
      // No current sequence means no prediction is running, which counts as not updating.
      if (currentPredictionSequence == null) {
         return false;
      }
      return activeUpdateSequences.contains(currentPredictionSequence);
   }

}
