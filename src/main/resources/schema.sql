CREATE TABLE IF NOT EXISTS user (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(64) NOT NULL,
  password VARCHAR(128) NOT NULL,
  email VARCHAR(128),
  token TEXT,
  logintime VARCHAR(19)
);

CREATE TABLE IF NOT EXISTS note (
  id INT AUTO_INCREMENT PRIMARY KEY,
  pid INT NOT NULL DEFAULT 0,
  title VARCHAR(255),
  context LONGTEXT,
  createtime VARCHAR(19),
  updatetime VARCHAR(19),
  viewtime VARCHAR(19),
  flag INT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS history (
  id INT AUTO_INCREMENT PRIMARY KEY,
  nid INT NOT NULL,
  title VARCHAR(255),
  context LONGTEXT,
  createtime VARCHAR(19),
  flag INT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS appx (
  app_id INT AUTO_INCREMENT PRIMARY KEY,
  agroup_id INT,
  note VARCHAR(255),
  app_key VARCHAR(64),
  ar_is_examine INT
);

INSERT IGNORE INTO user (id, username, password, email) VALUES (1, 'admin', 'admin123', 'admin@example.com');
