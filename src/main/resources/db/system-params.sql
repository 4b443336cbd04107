-- The repository's default system parameters (com.cisco.crs.sysparams.SystemParamsConfig, read by
-- the RTP port manager): no HTTP proxy, RTP ports from 16384. Its private data is the object's
-- fields as it writes them (SystemParamsConfig.exportObject: proxy host null, proxy port null,
-- RTP start port Integer 16384), Java-serialized. Added only when the repository has none.

INSERT INTO SystemConfig (className, implClassName, version, privateData, createDateTime, active)
SELECT 'com.cisco.crs.sysparams.SystemParamsConfig', 'com.cisco.crs.sysparams.SystemParamsConfig', 1,
       decode('aced00057070737200116a6176612e6c616e672e496e746567657212e2a0a4f781873802000149000576616c7565787200106a6176612e6c616e672e4e756d62657286ac951d0b94e08b020000787000004000', 'hex'),
       now(), TRUE
WHERE NOT EXISTS (SELECT 1 FROM SystemConfig WHERE className = 'com.cisco.crs.sysparams.SystemParamsConfig');
