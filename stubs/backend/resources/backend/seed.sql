-- Schema and seed of the stand-in for the app's server (stubs.backend.BackendServer); H2 in MySQL mode.
-- Car status: 1 buy now, 2 on sail, 3 on ground, 4 sold; featured = 1 marks a special offer.

CREATE TABLE users (user_id INT AUTO_INCREMENT PRIMARY KEY, fullname VARCHAR(100) NOT NULL, email VARCHAR(100) NOT NULL UNIQUE,
  phone VARCHAR(30) NOT NULL, pass VARCHAR(100) NOT NULL, stat VARCHAR(10) DEFAULT 'user' NOT NULL,
  company VARCHAR(100) DEFAULT '' NOT NULL, token VARCHAR(500));

CREATE TABLE models (id INT AUTO_INCREMENT PRIMARY KEY, make VARCHAR(50) NOT NULL, model VARCHAR(50) NOT NULL);

CREATE TABLE cars (car_id INT AUTO_INCREMENT PRIMARY KEY, make VARCHAR(50), model VARCHAR(50), others VARCHAR(200), vin VARCHAR(20),
  amount BIGINT, damage VARCHAR(100), odometer VARCHAR(20), run VARCHAR(30), car_keys VARCHAR(10), airbags VARCHAR(30),
  body VARCHAR(30), fuel VARCHAR(30), transmission VARCHAR(30), cylinder VARCHAR(5), images VARCHAR(5), status INT,
  car_status VARCHAR(30), year INT, country VARCHAR(30), erc BIGINT, ctv BIGINT, ead VARCHAR(30), ecc BIGINT, name VARCHAR(100),
  featured INT DEFAULT 0, image_1 VARCHAR(50), image_2 VARCHAR(50), image_3 VARCHAR(50), image_4 VARCHAR(50),
  image_5 VARCHAR(50), image_6 VARCHAR(50), image_7 VARCHAR(50), image_8 VARCHAR(50), uploader VARCHAR(50),
  search_all VARCHAR(500));

CREATE TABLE orders (order_id INT AUTO_INCREMENT PRIMARY KEY, user_id INT NOT NULL, stock_id INT NOT NULL, price DECIMAL(15,2),
  first_pay DECIMAL(15,2), order_note VARCHAR(500), order_date DATE, status VARCHAR(40), car_status VARCHAR(5),
  pay_plan VARCHAR(10), month VARCHAR(5), car_name VARCHAR(100));

CREATE TABLE invoices (invoice_id INT AUTO_INCREMENT PRIMARY KEY, order_id INT NOT NULL, user_id INT NOT NULL, stock_id INT NOT NULL,
  car_name VARCHAR(100), pay_amount DECIMAL(15,2), pay_details VARCHAR(200), date DATE, pay_meth VARCHAR(30) DEFAULT '' NOT NULL,
  pay_status VARCHAR(10) DEFAULT 'unpaid' NOT NULL, pay_ref VARCHAR(100) DEFAULT '' NOT NULL, due_date DATE);

CREATE TABLE tickets (id INT AUTO_INCREMENT PRIMARY KEY, user_id INT NOT NULL, dept VARCHAR(50), sub VARCHAR(200), email VARCHAR(100),
  date DATE);

CREATE TABLE ticket_messages (id INT AUTO_INCREMENT PRIMARY KEY, ticket_id INT NOT NULL, name VARCHAR(100), message VARCHAR(2000),
  date TIMESTAMP(0));

INSERT INTO users (fullname, email, phone, pass) VALUES ('Ada Obi', 'user@example.com', '08012345678', 'secret');

INSERT INTO models (make, model) VALUES ('Toyota', 'Camry'), ('Toyota', 'Corolla'), ('Toyota', 'Highlander'),
  ('Honda', 'Accord'), ('Honda', 'Civic'), ('Honda', 'CR-V'), ('Lexus', 'ES 350'), ('Lexus', 'RX 350'),
  ('Mercedes-Benz', 'C300'), ('Mercedes-Benz', 'E350'), ('Ford', 'Edge'), ('Ford', 'Explorer');

INSERT INTO cars (make, model, others, vin, amount, damage, odometer, run, car_keys, airbags, body, fuel, transmission, cylinder,
  images, status, car_status, year, country, erc, ctv, ead, ecc, name, featured, uploader) VALUES
('Toyota', 'Camry', 'LE', '4T1BF1FK5FU000001', 3200000, 'Minor dents and scratches', '84500', 'Run and Drive', 'Yes', 'Intact', 'Sedan', 'Gasoline', 'Automatic', '4', '8', 1, 'Foreign used', 2015, 'USA', 150000, 3600000, '45 days from purchase', 450000, '2015 Toyota Camry LE', 0, 'dealer1'),
('Honda', 'Accord', 'EX', '1HGCR2F7XEA000002', 2800000, 'Front end', '97200', 'Engine Start', 'Yes', 'Deployed', 'Sedan', 'Gasoline', 'Automatic', '4', '8', 2, 'Foreign used', 2014, 'USA', 400000, 3300000, '2024-07-20', 420000, '2014 Honda Accord EX', 0, 'dealer2'),
('Lexus', 'RX 350', 'AWD', '2T2BZMCA6GC000003', 9500000, 'Rear end', '61000', 'Run and Drive', 'Yes', 'Intact', 'SUV', 'Gasoline', 'Automatic', '6', '8', 3, 'Foreign used', 2016, 'Canada', 250000, 10500000, 'Arrived', 0, '2016 Lexus RX 350 AWD', 0, 'dealer1'),
('Toyota', 'Corolla', 'S', '2T1BU4EE4CC000004', 1400000, 'Side', '120300', 'Stationary', 'No', 'Deployed', 'Sedan', 'Gasoline', 'Automatic', '4', '8', 4, 'Sold', 2012, 'USA', 300000, 1800000, 'Sold', 250000, '2012 Toyota Corolla S', 0, 'dealer2'),
('Mercedes-Benz', 'C300', '4MATIC', '55SWF4KB1HU000005', 7800000, 'Minor dents and scratches', '45800', 'Run and Drive', 'Yes', 'Intact', 'Sedan', 'Gasoline', 'Automatic', '4', '8', 1, 'Foreign used', 2017, 'USA', 100000, 8600000, '45 days from purchase', 900000, '2017 Mercedes-Benz C300 4MATIC', 1, 'dealer1'),
('Ford', 'Explorer', 'XLT', '1FM5K8D86DG000006', 4200000, 'Hail', '102000', 'Engine Start', 'Yes', 'Intact', 'SUV', 'Gasoline', 'Automatic', '6', '8', 2, 'Foreign used', 2013, 'USA', 200000, 4900000, '2024-08-05', 600000, '2013 Ford Explorer XLT', 0, 'dealer2'),
('Toyota', 'Highlander', 'XLE', '5TDJZRFH4JS000007', 12500000, 'Front end', '38900', 'Run and Drive', 'Yes', 'Intact', 'SUV', 'Gasoline', 'Automatic', '6', '8', 3, 'Foreign used', 2018, 'USA', 350000, 13800000, 'Arrived', 0, '2018 Toyota Highlander XLE', 0, 'dealer1'),
('Honda', 'Civic', 'LX', '19XFA1F5XBE000008', 1100000, 'Undercarriage', '143000', 'Stationary', 'No', 'Deployed', 'Sedan', 'Gasoline', 'Manual', '4', '8', 4, 'Sold', 2011, 'Canada', 350000, 1500000, 'Sold', 200000, '2011 Honda Civic LX', 0, 'dealer2'),
('Ford', 'Edge', 'SEL', '2FMPK3J95FB000009', 4900000, 'Rear end', '72400', 'Run and Drive', 'Yes', 'Intact', 'SUV', 'Gasoline', 'Automatic', '6', '8', 1, 'Foreign used', 2015, 'USA', 180000, 5500000, '45 days from purchase', 650000, '2015 Ford Edge SEL', 0, 'dealer1'),
('Honda', 'CR-V', 'EX', '2HKRM4H58GH000010', 5200000, 'Minor dents and scratches', '66000', 'Engine Start', 'Yes', 'Intact', 'SUV', 'Gasoline', 'Automatic', '4', '8', 2, 'Foreign used', 2016, 'USA', 120000, 6000000, '2024-08-18', 700000, '2016 Honda CR-V EX', 1, 'dealer2'),
('Lexus', 'ES 350', 'Base', 'JTHBK1GG5E2000011', 6300000, 'Side', '80100', 'Run and Drive', 'Yes', 'Intact', 'Sedan', 'Gasoline', 'Automatic', '6', '8', 3, 'Foreign used', 2014, 'USA', 220000, 7100000, 'Arrived', 0, '2014 Lexus ES 350 Base', 1, 'dealer1'),
('Mercedes-Benz', 'E350', 'Sport', 'WDDHF5GB8AA000012', 2600000, 'Front end', '131500', 'Run and Drive', 'No', 'Deployed', 'Sedan', 'Gasoline', 'Automatic', '6', '8', 4, 'Sold', 2010, 'USA', 500000, 3200000, 'Sold', 380000, '2010 Mercedes-Benz E350 Sport', 0, 'dealer2');

-- eight image names per car, reusing the uploader's four placeholder files
UPDATE cars SET image_1 = 'front.png', image_2 = 'side.png', image_3 = 'back.png', image_4 = 'inside.png',
  image_5 = 'side.png', image_6 = 'front.png', image_7 = 'inside.png', image_8 = 'back.png',
  search_all = CONCAT_WS(' ', year, make, model, others, body, fuel, transmission, run, country);

INSERT INTO orders (user_id, stock_id, price, first_pay, order_note, order_date, status, car_status, pay_plan, month, car_name)
  VALUES (1, 11, 6300000, 6300000, '', DATE '2024-05-01', 'Awaiting payment', '3', '', '0', '2014 Lexus ES 350 Base');
INSERT INTO invoices (order_id, user_id, stock_id, car_name, pay_amount, pay_details, date, due_date)
  VALUES (1, 1, 11, '2014 Lexus ES 350 Base', 6300000, 'First payment', DATE '2024-05-01', DATE '2024-05-08');

INSERT INTO tickets (user_id, dept, sub, email, date) VALUES (1, 'Sales', 'Delivery to Abuja', 'user@example.com', DATE '2024-05-02');
INSERT INTO ticket_messages (ticket_id, name, message, date) VALUES
  (1, 'Ada Obi', 'Can you deliver the Camry to Abuja?', TIMESTAMP '2024-05-02 09:15:00'),
  (1, 'Support', 'Yes, delivery to Abuja takes three working days after clearing.', TIMESTAMP '2024-05-02 11:40:00');
