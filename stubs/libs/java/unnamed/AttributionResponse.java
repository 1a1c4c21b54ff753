// Stands in for the attribution answer of the tracking SDK used by com.valvaza.JustTrackSdkModule
// (the SDK is served by no registry here). It only carries the values it was made with.
package unnamed;

import java.util.Date;
import java.util.UUID;

public class AttributionResponse {
    private final UUID uuid;
    private final String type;
    private final Item campaign;
    private final Item channel;
    private final Item network;
    private final String subId;
    private final String subAppId;
    private final String adSetId;
    private final Recruiter recruiter;
    private final Date createdAt;

    public AttributionResponse(UUID uuid, String type, Item campaign, Item channel, Item network, String subId,
                               String subAppId, String adSetId, Recruiter recruiter, Date createdAt) {
        this.uuid = uuid;
        this.type = type;
        this.campaign = campaign;
        this.channel = channel;
        this.network = network;
        this.subId = subId;
        this.subAppId = subAppId;
        this.adSetId = adSetId;
        this.recruiter = recruiter;
        this.createdAt = createdAt;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getType() {
        return type;
    }

    public Item getCampaign() {
        return campaign;
    }

    public Item getChannel() {
        return channel;
    }

    public Item getNetwork() {
        return network;
    }

    public String getSubId() {
        return subId;
    }

    public String getSubAppId() {
        return subAppId;
    }

    public String getAdSetId() {
        return adSetId;
    }

    public Recruiter getRecruiter() {
        return recruiter;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public static class Item {
        private final int id;
        private final String name;

        public Item(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class Recruiter {
        private final String advertiserId;
        private final String clientId;

        public Recruiter(String advertiserId, String clientId) {
            this.advertiserId = advertiserId;
            this.clientId = clientId;
        }

        public String getAdvertiserId() {
            return advertiserId;
        }

        public String getClientId() {
            return clientId;
        }
    }
}
